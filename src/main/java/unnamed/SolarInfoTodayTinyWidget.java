package unnamed;

/**
 * The tiny home-screen widget. It shares the medium widget's layout and update routine and only
 * differs in its size and configuration screen (res/xml/solarinfo_today_tiny_widget_info.xml).
 */
public class SolarInfoTodayTinyWidget extends SolarInfoTodayMediumWidget {
}
