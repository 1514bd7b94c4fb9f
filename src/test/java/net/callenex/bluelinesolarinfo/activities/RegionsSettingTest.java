/*
 * Drives the region settings screens under Robolectric, opening the list activity once per test
 * and building each editor from the intent the list last fired. Helpers type into fields, click
 * and then drain the main looper, pause and resume an editor, and pick rows in the latest alert
 * dialog. The tests add, edit and delete a region, move the default between entries, read stored
 * regions through a second repository, and follow the main menu to the regions and app info
 * screens. After each save the list is paused and resumed before its adapter is read.
 */
package net.callenex.bluelinesolarinfo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import net.callenex.bluelinesolarinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import unnamed.GeoPosition;
import unnamed.RegionInfo;
import unnamed.RegionRepository;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class RegionsSettingTest {
    private static final int LON = R.id.each_region_setting_longitude_edit_text;
    private static final int SAVE = R.id.each_region_setting_save_region_button;

    /**
     * Built and set up once per test instance; every test and helper reaches the list activity
     * through this controller.
     */
    private final ActivityController<RegionsSettingActivity> list =
            Robolectric.buildActivity(RegionsSettingActivity.class).setup();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so toasts, dialogs and finishing
        // are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void leaveAndReturn(Activity a) {
        // Pausing and resuming the same instance checks that typed fields and choices survive
        // without being entered again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
    }

    private static void choose(int item) {
        // Position and id are the same index, so the index counts rows exactly as the dialog lists
        // them.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor the list screen started last. */
    private EachRegionSettingActivity editor() {
        // Each call consumes one started intent from the list's shadow, so it must follow exactly
        // one click that started an editor.
        return Robolectric.buildActivity(EachRegionSettingActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    private EachRegionSettingActivity editRow(int row) {
        ((ListView) list.get().findViewById(R.id.regions_setting_region_list_view))
                .performItemClick(null, row, row);
        return editor();
    }

    private void add(String name) {
        click(list.get(), R.id.regions_setting_add_region_button);
        EachRegionSettingActivity e = editor();
        type(e, R.id.each_region_setting_region_name_edit_text, name);
        type(e, LON, "135.75");
        type(e, R.id.each_region_setting_latitude_edit_text, "35");
        click(e, SAVE);
        // Tests read the list only after this pause and resume, relying on it to show the saved
        // change.
        list.pause().resume();
    }

    private String defaultLabel() {
        return text(list.get(), R.id.regions_setting_default_region_text);
    }

    @Test
    public void addEditDeleteRegion() {
        RegionsSettingActivity a = list.get();
        click(a, R.id.regions_setting_add_region_button);
        EachRegionSettingActivity e = editor();
        type(e, R.id.each_region_setting_region_name_edit_text, "Kyoto");
        type(e, R.id.each_region_setting_latitude_edit_text, "35");
        // An empty or unreadable number is refused and nothing is stored
        for (String lon : new String[]{"", "135.7x"}) {
            type(e, LON, lon);
            click(e, SAVE);
            assertEquals(e.getString(R.string.each_region_setting_message_invalid_number),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(e.isFinishing());
        }
        assertTrue(RegionRepository.getInstance(a).getRegions().isEmpty());
        type(e, LON, "135.75");
        click(e, R.id.each_region_setting_change_timezone_button);
        // The dialog index is found by sorting every available zone ID, so the test expects the
        // zone dialog to list them in that sorted order.
        ArrayList<String> zones = new ArrayList<>(ZoneId.getAvailableZoneIds());
        Collections.sort(zones);
        choose(zones.indexOf("Asia/Tokyo"));
        leaveAndReturn(e); // the typed fields and the chosen zone stay
        // The readable view shows the full standalone name in US English, while the other zone
        // view keeps the raw ID checked after reopening.
        assertEquals(ZoneId.of("Asia/Tokyo").getDisplayName(TextStyle.FULL_STANDALONE, Locale.US),
                text(e, R.id.each_region_setting_timezone_human_view));
        click(e, SAVE);
        assertTrue(e.isFinishing());
        list.pause().resume();
        assertEquals("Kyoto", ((TextView) a.regionAdapter.getView(0, null, null)).getText()
                .toString());

        e = editRow(0);
        assertEquals("135.75", text(e, LON));
        assertEquals("Asia/Tokyo", text(e, R.id.each_region_setting_timezone_text_view));
        type(e, R.id.each_region_setting_region_name_edit_text, "Kyoto City");
        type(e, R.id.each_region_setting_elevation_edit_text, "50");
        leaveAndReturn(e);
        click(e, SAVE);
        list.pause().resume();
        // Still one row after the edit shows that saving an existing region updates it rather than
        // adding another.
        assertEquals(1, a.regionAdapter.getCount());
        RegionInfo r = a.regionAdapter.getItem(0);
        assertEquals("Kyoto City", r.name);
        assertEquals(ZoneId.of("Asia/Tokyo"), r.timeZone);
        assertEquals(135.75, r.location.longitude, 0);
        assertEquals(35, r.location.latitude, 0);
        assertEquals(50, r.location.elevation, 0);

        e = editRow(0);
        click(e, R.id.each_region_setting_delete_region_button);
        assertTrue(e.isFinishing());
        list.pause().resume();
        assertEquals(0, a.regionAdapter.getCount());
    }

    @Test
    public void chooseAndClearDefault() {
        add("A"); // the first region is ticked as the default
        add("B");
        assertEquals("Default region: A", defaultLabel());
        click(list.get(), R.id.regions_setting_change_default_region_button);
        // Row 0 of the default dialog is the current location entry, so regions start at row 1: 1
        // is A and 2 is B.
        choose(0);
        assertEquals("Default region: Current location", defaultLabel());
        click(list.get(), R.id.regions_setting_change_default_region_button);
        choose(2);
        assertEquals("Default region: B", defaultLabel());

        // Unticking the default on its editor clears it
        EachRegionSettingActivity e = editRow(1);
        CheckBox box = e.findViewById(R.id.each_region_setting_default_region_checkbox);
        assertTrue(box.isChecked());
        box.setChecked(false);
        click(e, SAVE);
        list.pause().resume();
        assertEquals("Default region: Current location", defaultLabel());
    }

    @Test
    public void regionsSurviveANewRepository() {
        Context app = RuntimeEnvironment.getApplication();
        RegionRepository first = RegionRepository.getInstance(app);
        long id = first.addRegion(new RegionInfo(0, "Naha", ZoneId.of("Asia/Tokyo"),
                new GeoPosition(127.68, 26.21, 5)));
        first.setDefaultRegionId(id);
        // Another application context gets a new repository on the same files
        RegionRepository second = RegionRepository.getInstance(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        assertNotSame(first, second);
        RegionInfo r = second.getDefaultRegion();
        assertEquals("Naha", r.name);
        assertEquals(26.21, r.location.latitude, 0);
        // Only one region was added, so the next id finds nothing.
        assertNull(second.getRegion(id + 1));
    }

    @Test
    public void menuOpensRegionsAndAppInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_locations_setting)));
        assertEquals(RegionsSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_app_info)));
        Activity a = Robolectric.buildActivity(AppInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Blue Line Solar Info", text(a, R.id.app_info_app_name_text));
        assertEquals("Version 1.0", text(a, R.id.app_info_version_text));
    }
}
