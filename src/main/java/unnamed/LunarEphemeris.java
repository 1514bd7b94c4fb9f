/*
 * Bundles several unrelated behaviours in one class, and an int mode chosen at construction picks
 * some of them. The lunar part takes an Instant and turns it into position values:
 * moonEclipticLongitude (in degrees) and moonNodeAngle (in radians) feed rightAscension and
 * declination, and horizontalParallax feeds angularRadius. dailyRaShift compares two
 * rightAscension results. These methods share no state, and each one rebuilds the time in
 * centuries from the Instant. The other members log profile-installer results (mode 28 silences
 * them), build workers by reflection, delete marker spans around a collapsed cursor, choose a
 * product type (mode 21), and run one of two WorkSpec table migrations (mode 10 or any other
 * mode).
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.lang.reflect.InvocationTargetException;
import java.time.Instant;

/** Shared instances whose behaviour is selected by {@code mode}. */
public final class LunarEphemeris implements AstroSource, DiagnosticSink, ConfigFactory, MoonModel, ProfileCallback {

  /**
   * Read by the switch statements in logCompressedDiagnostic, logResultCode, create and migrate.
   * The astronomical and text methods ignore it.
   */
  public final int mode;

  public LunarEphemeris(int mode) {
    this.mode = mode;
  }

  /**
   * The nine shared instances use modes 0 to 8, so none of them reaches the 10, 21 or 28 branches
   * below. Those branches need an instance built directly with the constructor.
   */
  public static final LunarEphemeris ZERO = new LunarEphemeris(0);
  public static final LunarEphemeris ONE = new LunarEphemeris(1);
  public static final LunarEphemeris TWO = new LunarEphemeris(2);
  public static final LunarEphemeris THREE = new LunarEphemeris(3);
  public static final LunarEphemeris FOUR = new LunarEphemeris(4);
  public static final LunarEphemeris FIVE = new LunarEphemeris(5);
  public static final LunarEphemeris SIX = new LunarEphemeris(6);
  public static final LunarEphemeris SEVEN = new LunarEphemeris(7);
  public static final LunarEphemeris EIGHT = new LunarEphemeris(8);

  @Override
  public final void configure(ProfileEntry profile, boolean color) {}

  @Override
  public final void logCompressedDiagnostic() {
    // Mode 28 suppresses this log line. Every other mode logs it at debug level under the tag
    // "ProfileInstaller".
    switch (mode) {
      case 28:
        break;
      default:
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        break;
    }
  }

  @Override
  public final void logResultCode(int code, Object cause) {
    switch (mode) {
      case 28:
        break;
      default:
        {
          // Despite its name, this string becomes the log message; the tag is always
          // "ProfileInstaller". Codes 9, 0, negatives and anything above 11 produce an empty
          // message.
          String tag =
              switch (code) {
                case 1 -> "RESULT_INSTALL_SUCCESS";
                case 2 -> "RESULT_ALREADY_INSTALLED";
                case 3 -> "RESULT_UNSUPPORTED_ART_VERSION";
                case 4 -> "RESULT_NOT_WRITABLE";
                case 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                case 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
                case 7 -> "RESULT_IO_EXCEPTION";
                case 8 -> "RESULT_PARSE_EXCEPTION";
                case 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                case 11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
                default -> "";
              };
          // Only codes 6, 7 and 8 log at error level with cause attached. The cast needs cause to
          // be a Throwable or null; any other object throws ClassCastException. For other codes,
          // cause is ignored.
          if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", tag, (Throwable) cause);
          } else {
            Log.d("ProfileInstaller", tag);
          }
          break;
        }
    }
  }

  @Override
  public final boolean isCompressed(ProfileEntry currentProfile) {
    // Returns false for every profile and every mode.
    return false;
  }

  @Override
  public DelegateRunner createConfig(ConfigData data) {
    // Copies the five fields of data, in order, into a new DelegateResult on each call.
    return new DelegateResult(data.first, data.second, data.third, data.fourth, data.fifth);
  }

  @Override
  public double rightAscension(Instant instant) {
    // The obliquity is the angle of the rotation about the x axis that takes the ecliptic-frame
    // vector below into equatorial coordinates.
    double epsilon = EarthRotation.meanObliquity(instant);
    // moonEclipticLongitude returns degrees, but moonNodeAngle already returns radians, so only
    // this value needs converting.
    double lambda = Math.toRadians(moonEclipticLongitude(instant));
    double omega = moonNodeAngle(instant);
    double cosOmega = Math.cos(omega);
    // Builds a unit vector from lambda and omega and rotates it by epsilon; x is unchanged by that
    // rotation. declination repeats the same steps and adds the z component.
    double x = Math.cos(lambda) * cosOmega;
    double y = Math.cos(epsilon) * (Math.sin(lambda) * Math.cos(omega)) + Math.sin(epsilon) * -Math.sin(omega);

    final double ra;
    // Guards against dividing by an x of almost zero. This branch returns plus or minus pi/2
    // directly and skips the wrap below. For example, a tiny positive x with positive y gives
    // pi/2, and a non-positive x with positive y gives -pi/2.
    if (Math.abs(x) < 1E-20) {
      ra = ((x > 0) ? !(y > 0) : y > 0) ? -(Math.PI / 2) : Math.PI / 2;
    } else {
      // atan only covers (-pi/2, pi/2). Adding pi when x is negative reaches the left half-plane,
      // and the floor step then maps the angle into [0, 2pi). For x=-1, y=-1: atan(1)=pi/4, plus
      // pi gives 5pi/4. For x=1, y=-1: -pi/4 wraps to 7pi/4.
      double rawAngle = Math.atan(y / x);
      rawAngle = x < 0 ? rawAngle + Math.PI : rawAngle;
      ra = rawAngle - Math.floor(rawAngle / (2 * Math.PI)) * (2 * Math.PI);
    }

    return ra;
  }

  @Override
  public double declination(Instant instant) {
    double epsilon = EarthRotation.meanObliquity(instant);
    double lambda = Math.toRadians(moonEclipticLongitude(instant));
    double omega = moonNodeAngle(instant);
    double cosOmega = Math.cos(omega);
    double x = Math.cos(lambda) * cosOmega;
    double y = Math.cos(epsilon) * (Math.sin(lambda) * Math.cos(omega)) + Math.sin(epsilon) * -Math.sin(omega);
    double z = Math.sin(epsilon) * (Math.sin(lambda) * Math.cos(omega)) + Math.cos(epsilon) * Math.sin(omega);
    // r is the length of the vector's projection onto the equatorial plane and is never negative.
    // So atan(z/r) lies in [-pi/2, pi/2] and needs no quadrant fix. If r is 0 and z is nonzero,
    // the infinite ratio gives plus or minus pi/2; if z is also 0, the result is NaN.
    double r = Math.sqrt(y * y + x * x);
    return Math.atan(z / r);
  }

  @Override
  public double angularRadius(Instant instant) {
    // With the constant term alone (0.950725 degrees, about 0.016593 rad), the ratio 4.2635e-5 /
    // 0.016593 times 149597870.7 gives about 384,380. Then atan(1737.4 / 384380) is about 0.00452
    // rad, roughly 0.259 degrees. A larger parallax gives a smaller distance and a larger radius.
    double parallax = horizontalParallax(instant);
    double distanceKilometers = Math.toRadians(0.002442818888888889) / parallax * 149597870.7;
    return Math.atan(1737.4 / distanceKilometers);
  }

  @Override
  public double horizontalParallax(Instant instant) {
    // Every series term scales this value by a rate. The series sums in degrees, and the final sum
    // is converted to radians on return.
    double julianCenturies = new JulianDate(instant).julianYears() / 100;
    // Sum of periodic terms, each given as (rate, phase, amplitude).
    double result =
        PeriodicTerms.evaluate(julianCenturies * 413335.35, 100.74, 0.00953,
        PeriodicTerms.evaluate(julianCenturies * 890534.22, 235.7, 0.007842,
        PeriodicTerms.evaluate(julianCenturies * 954397.74, 269.93, 0.002824,
        PeriodicTerms.evaluate(julianCenturies * 1367733.1, 10.7, 0.000858,
        PeriodicTerms.evaluate(julianCenturies * 854535.2, 238.2, 0.000531,
        PeriodicTerms.evaluate(julianCenturies * 377336.3, 103.2, 0.0004,
        PeriodicTerms.evaluate(julianCenturies * 441199.8, 137.4, 0.000319,
        PeriodicTerms.evaluate(julianCenturies * 445267.0, 118.0, 0.000271,
        PeriodicTerms.evaluate(julianCenturies * 513198.0, 312.0, 0.000263,
        PeriodicTerms.evaluate(julianCenturies * 489205.0, 232.0, 0.000197,
        PeriodicTerms.evaluate(julianCenturies * 1431597.0, 45.0, 0.000173,
        PeriodicTerms.evaluate(julianCenturies * 1303870.0, 336.0, 0.000167,
        PeriodicTerms.evaluate(julianCenturies * 35999.0, 178.0, 0.000111,
        PeriodicTerms.evaluate(julianCenturies * 826671.0, 201.0, 0.000103,
        PeriodicTerms.evaluate(julianCenturies * 63864.0, 214.0, 0.000084,
        PeriodicTerms.evaluate(julianCenturies * 926533.0, 53.0, 0.000083,
        PeriodicTerms.evaluate(julianCenturies * 1844932.0, 146.0, 0.000078,
        PeriodicTerms.evaluate(julianCenturies * 1781068.0, 111.0, 0.000073,
        PeriodicTerms.evaluate(julianCenturies * 1331734.0, 13.0, 0.000064,
        PeriodicTerms.evaluate(julianCenturies * 449334.0, 278.0, 0.000063,
        PeriodicTerms.evaluate(julianCenturies * 481266.0, 295.0, 0.000041,
        PeriodicTerms.evaluate(julianCenturies * 918399.0, 272.0, 0.000034,
        PeriodicTerms.evaluate(julianCenturies * 541062.0, 349.0, 0.000033,
        PeriodicTerms.evaluate(julianCenturies * 922466.0, 253.0, 0.000031,
        PeriodicTerms.evaluate(julianCenturies * 75870.0, 131.0, 0.00003,
        PeriodicTerms.evaluate(julianCenturies * 990397.0, 87.0, 0.000029,
        PeriodicTerms.evaluate(julianCenturies * 818536.0, 241.0, 0.000026,
        PeriodicTerms.evaluate(julianCenturies * 553069.0, 266.0, 0.000023,
        PeriodicTerms.evaluate(julianCenturies * 1267871.0, 339.0, 0.000019,
        PeriodicTerms.evaluate(julianCenturies * 1403732.0, 188.0, 0.000013,
        PeriodicTerms.evaluate(julianCenturies * 341337.0, 106.0, 0.000013,
        PeriodicTerms.evaluate(julianCenturies * 401329.0, 4.0, 0.000013,
        PeriodicTerms.evaluate(julianCenturies * 2258267.0, 246.0, 0.000012,
        PeriodicTerms.evaluate(julianCenturies * 1908795.0, 180.0, 0.000011,
        PeriodicTerms.evaluate(julianCenturies * 858602.0, 219.0, 0.000011,
        PeriodicTerms.evaluate(julianCenturies * 1745069.0, 114.0, 0.00001,
        PeriodicTerms.evaluate(julianCenturies * 790672.0, 204.0, 0.000009,
        PeriodicTerms.evaluate(julianCenturies * 2322131.0, 281.0, 0.000007,
        PeriodicTerms.evaluate(julianCenturies * 1808933.0, 148.0, 0.000007,
        PeriodicTerms.evaluate(julianCenturies * 485333.0, 276.0, 0.000006,
        PeriodicTerms.evaluate(julianCenturies * 99863.0, 212.0, 0.000006,
        PeriodicTerms.evaluate(julianCenturies * 405201.0, 140.0, 0.000005, 0.0))))))))))))))))))))))))))))))))))))))))));
    // This term sits outside the nested series but adds to it the same way. At julianCenturies = 0
    // it is cos(134.963 degrees) * 0.05182, about -0.0366.
    double correction = Math.cos(Math.toRadians(julianCenturies * 477198.868 + 134.963)) * 0.05182;
    return Math.toRadians(correction + result + 0.950725);
  }

  @Override
  public double dailyRaShift(Instant instant) {
    // Samples 43200 seconds either side, so the two positions are one day (86400 s) apart, centred
    // on instant.
    Instant before = instant.minusSeconds(43200L);
    Instant after = instant.plusSeconds(43200L);

    double raAfter = rightAscension(after);
    double raBefore = rightAscension(before);
    // A raw difference can jump by about 2pi when the right ascension wraps past zero. For
    // example, raBefore 6.2 and raAfter 0.05 give delta -6.15; floor((-6.15 + pi) / 2pi) is -1, so
    // the result is -6.15 + 2pi, about 0.133.
    double delta = raAfter - raBefore;
    // Wrap into [-pi, pi).
    return delta - Math.floor((delta + Math.PI) / (2 * Math.PI)) * 2.0 * Math.PI;
  }

  /**
   * Static and independent of mode. It uses the same centuries time base as the other series
   * methods, and it returns radians, not degrees.
   */
  public static double moonNodeAngle(Instant instant) {
    double julianCenturies = new JulianDate(instant).julianYears() / 100;

    // Unlike moonEclipticLongitude, this sum has no linear term outside the series. Each call's
    // last argument is the result of the next call, and the innermost call receives 0.0.
    double result =
        PeriodicTerms.evaluate(julianCenturies * 483202.019, 3.273, 5.1281,
        PeriodicTerms.evaluate(julianCenturies * 960400.89, 138.24, 0.2806,
        PeriodicTerms.evaluate(julianCenturies * 6003.15, 48.31, 0.2777,
        PeriodicTerms.evaluate(julianCenturies * 407332.2, 52.43, 0.1733,
        PeriodicTerms.evaluate(julianCenturies * 896537.4, 104.0, 0.0554,
        PeriodicTerms.evaluate(julianCenturies * 69866.7, 82.5, 0.0463,
        PeriodicTerms.evaluate(julianCenturies * 1373736.2, 239.0, 0.0326,
        PeriodicTerms.evaluate(julianCenturies * 1437599.8, 273.2, 0.0172,
        PeriodicTerms.evaluate(julianCenturies * 884531.0, 187.0, 0.0093,
        PeriodicTerms.evaluate(julianCenturies * 471196.0, 87.0, 0.0088,
        PeriodicTerms.evaluate(julianCenturies * 371333.0, 55.0, 0.0082,
        PeriodicTerms.evaluate(julianCenturies * 547066.0, 217.0, 0.0043,
        PeriodicTerms.evaluate(julianCenturies * 1850935.0, 14.0, 0.0042,
        PeriodicTerms.evaluate(julianCenturies * 443331.0, 230.0, 0.0034,
        PeriodicTerms.evaluate(julianCenturies * 860538.0, 106.0, 0.0025,
        PeriodicTerms.evaluate(julianCenturies * 481268.0, 308.0, 0.0022,
        PeriodicTerms.evaluate(julianCenturies * 1337737.0, 241.0, 0.0022,
        PeriodicTerms.evaluate(julianCenturies * 105866.0, 80.0, 0.0021,
        PeriodicTerms.evaluate(julianCenturies * 924402.0, 141.0, 0.0019,
        PeriodicTerms.evaluate(julianCenturies * 820668.0, 153.0, 0.0018,
        PeriodicTerms.evaluate(julianCenturies * 519201.0, 181.0, 0.0018,
        PeriodicTerms.evaluate(julianCenturies * 1449606.0, 10.0, 0.0018,
        PeriodicTerms.evaluate(julianCenturies * 42002.0, 46.0, 0.0015,
        PeriodicTerms.evaluate(julianCenturies * 928469.0, 121.0, 0.0015,
        PeriodicTerms.evaluate(julianCenturies * 996400.0, 316.0, 0.0015,
        PeriodicTerms.evaluate(julianCenturies * 29996.0, 129.0, 0.0014,
        PeriodicTerms.evaluate(julianCenturies * 447203.0, 6.0, 0.0013,
        PeriodicTerms.evaluate(julianCenturies * 37935.0, 65.0, 0.0013,
        PeriodicTerms.evaluate(julianCenturies * 1914799.0, 48.0, 0.0011,
        PeriodicTerms.evaluate(julianCenturies * 1297866.0, 288.0, 0.001,
        PeriodicTerms.evaluate(julianCenturies * 1787072.0, 340.0, 0.0009,
        PeriodicTerms.evaluate(julianCenturies * 972407.0, 235.0, 0.0008,
        PeriodicTerms.evaluate(julianCenturies * 1309873.0, 205.0, 0.0007,
        PeriodicTerms.evaluate(julianCenturies * 559072.0, 134.0, 0.0006,
        PeriodicTerms.evaluate(julianCenturies * 1361730.0, 322.0, 0.0006,
        PeriodicTerms.evaluate(julianCenturies * 848532.0, 190.0, 0.0005,
        PeriodicTerms.evaluate(julianCenturies * 419339.0, 149.0, 0.0005,
        PeriodicTerms.evaluate(julianCenturies * 948395.0, 222.0, 0.0005,
        PeriodicTerms.evaluate(julianCenturies * 2328134.0, 149.0, 0.0004,
        PeriodicTerms.evaluate(julianCenturies * 1024264.0, 352.0, 0.0004,
        PeriodicTerms.evaluate(julianCenturies * 932536.0, 282.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 1409735.0, 57.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 2264270.0, 115.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 1814936.0, 16.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 335334.0, 57.0, 0.0003, 0.0)))))))))))))))))))))))))))))))))))))))))))));

    // Wraps the degree sum into [0, 360) before converting, so the result lies in [0, 2pi). For
    // example, -10 gives floor(-0.028) = -1, so 350 degrees.
    return Math.toRadians(result - Math.floor(result / 360.0) * 360.0);
  }

  /**
   * Returns degrees in [0, 360). Callers must convert with Math.toRadians, as rightAscension and
   * declination do.
   */
  public double moonEclipticLongitude(Instant instant) {
    double julianCenturies = new JulianDate(instant).julianYears() / 100;

    // A linear term of 481267.8809 degrees per century from 218.3162 is added to the nested
    // periodic series. Over even a fraction of a century this grows far past 360, which is why the
    // result is wrapped on return.
    double result =  julianCenturies * 481267.8809 + 218.3162
        + PeriodicTerms.evaluate(julianCenturies * 477198.868, 44.963, 6.2888,
        PeriodicTerms.evaluate(julianCenturies * 413335.35, 10.74, 1.274,
        PeriodicTerms.evaluate(julianCenturies * 890534.22, 145.7, 0.6583,
        PeriodicTerms.evaluate(julianCenturies * 954397.74, 179.93, 0.2136,
        PeriodicTerms.evaluate(julianCenturies * 35999.05, 87.53, 0.1851,
        PeriodicTerms.evaluate(julianCenturies * 966404.0, 276.5, 0.1144,
        PeriodicTerms.evaluate(julianCenturies * 63863.5, 124.2, 0.0588,
        PeriodicTerms.evaluate(julianCenturies * 377336.3, 13.2, 0.0571,
        PeriodicTerms.evaluate(julianCenturies * 1367733.1, 280.7, 0.0533,
        PeriodicTerms.evaluate(julianCenturies * 854535.2, 148.2, 0.0458,
        PeriodicTerms.evaluate(julianCenturies * 441199.8, 47.4, 0.0409,
        PeriodicTerms.evaluate(julianCenturies * 445267.1, 27.9, 0.0347,
        PeriodicTerms.evaluate(julianCenturies * 513197.9, 222.5, 0.0304,
        PeriodicTerms.evaluate(julianCenturies * 75870.0, 41.0, 0.0154,
        PeriodicTerms.evaluate(julianCenturies * 1443603.0, 52.0, 0.0125,
        PeriodicTerms.evaluate(julianCenturies * 489205.0, 142.0, 0.0110,
        PeriodicTerms.evaluate(julianCenturies * 1303870.0, 246.0, 0.0107,
        PeriodicTerms.evaluate(julianCenturies * 1431597.0, 315.0, 0.0100,
        PeriodicTerms.evaluate(julianCenturies * 826671.0, 111.0, 0.0085,
        PeriodicTerms.evaluate(julianCenturies * 449334.0, 188.0, 0.0079,
        PeriodicTerms.evaluate(julianCenturies * 926533.0, 323.0, 0.0068,
        PeriodicTerms.evaluate(julianCenturies * 31932.0, 107.0, 0.0052,
        PeriodicTerms.evaluate(julianCenturies * 481266.0, 205.0, 0.0050,
        PeriodicTerms.evaluate(julianCenturies * 1331734.0, 283.0, 0.0040,
        PeriodicTerms.evaluate(julianCenturies * 1844932.0, 56.0, 0.0040,
        PeriodicTerms.evaluate(julianCenturies * 133.0, 29.0, 0.0040,
        PeriodicTerms.evaluate(julianCenturies * 1781068.0, 21.0, 0.0038,
        PeriodicTerms.evaluate(julianCenturies * 541062.0, 259.0, 0.0037,
        PeriodicTerms.evaluate(julianCenturies * 1934.0, 145.0, 0.0028,
        PeriodicTerms.evaluate(julianCenturies * 918399.0, 182.0, 0.0027,
        PeriodicTerms.evaluate(julianCenturies * 1379739.0, 17.0, 0.0026,
        PeriodicTerms.evaluate(julianCenturies * 99863.0, 122.0, 0.0024,
        PeriodicTerms.evaluate(julianCenturies * 922466.0, 163.0, 0.0023,
        PeriodicTerms.evaluate(julianCenturies * 818536.0, 151.0, 0.0022,
        PeriodicTerms.evaluate(julianCenturies * 990397.0, 357.0, 0.0021,
        PeriodicTerms.evaluate(julianCenturies * 71998.0, 85.0, 0.0021,
        PeriodicTerms.evaluate(julianCenturies * 341337.0, 16.0, 0.0021,
        PeriodicTerms.evaluate(julianCenturies * 401329.0, 274.0, 0.0018,
        PeriodicTerms.evaluate(julianCenturies * 1856938.0, 152.0, 0.0016,
        PeriodicTerms.evaluate(julianCenturies * 1267871.0, 249.0, 0.0012,
        PeriodicTerms.evaluate(julianCenturies * 1920802.0, 186.0, 0.0011,
        PeriodicTerms.evaluate(julianCenturies * 858602.0, 129.0, 0.0009,
        PeriodicTerms.evaluate(julianCenturies * 1403732.0, 98.0, 0.0008,
        PeriodicTerms.evaluate(julianCenturies * 790672.0, 114.0, 0.0007,
        PeriodicTerms.evaluate(julianCenturies * 405201.0, 50.0, 0.0007,
        PeriodicTerms.evaluate(julianCenturies * 485333.0, 186.0, 0.0007,
        PeriodicTerms.evaluate(julianCenturies * 27864.0, 127.0, 0.0007,
        PeriodicTerms.evaluate(julianCenturies * 111869.0, 38.0, 0.0006,
        PeriodicTerms.evaluate(julianCenturies * 2258267.0, 156.0, 0.0006,
        PeriodicTerms.evaluate(julianCenturies * 1908795.0, 90.0, 0.0005,
        PeriodicTerms.evaluate(julianCenturies * 1745069.0, 24.0, 0.0005,
        PeriodicTerms.evaluate(julianCenturies * 509131.0, 242.0, 0.0005,
        PeriodicTerms.evaluate(julianCenturies * 39871.0, 223.0, 0.0004,
        PeriodicTerms.evaluate(julianCenturies * 12006.0, 187.0, 0.0004,
        PeriodicTerms.evaluate(julianCenturies * 958465.0, 340.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 381404.0, 354.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 349472.0, 337.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 1808933.0, 58.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 549197.0, 220.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 4067.0, 70.0, 0.0003,
        PeriodicTerms.evaluate(julianCenturies * 2322131.0, 191.0, 0.0003, 0.0)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
       // For example, 725 gives floor(725/360) = 2, so 725 - 720 = 5. For -10, floor gives -1, so
       // 350.
       return result - Math.floor(result / 360.0) * 360.0;
  }

  /**
   * Returns true only when at least one SpanMarker falls in the cursor range and text was deleted.
   * Each other outcome leaves editable unchanged and returns false.
   */
  public static boolean deleteSpansNearCursor(
      BatchEditor batchEditor,
      Editable editable,
      int beforeLength,
      int afterLength,
      boolean inCodePoints) {
    int beforeCursor = -1;
    int afterCursor = -1;

    // Null text or a negative length rejects the call before the selection is read.
    if (editable == null || beforeLength < 0 || afterLength < 0) {
      return false;
    }

    int selectionStart = Selection.getSelectionStart(editable);
    int selectionEnd = Selection.getSelectionEnd(editable);

    // Needs a collapsed cursor. Either end reported as -1 (no selection), or any selected range,
    // aborts the call.
    if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
      return false;
    }
    if (inCodePoints) {
      // Starting at the cursor, counts whole code points backwards. For "a" followed by a
      // surrogate-pair emoji with the cursor at 3 and beforeLength 1: index 2 is a low surrogate,
      // index 1 completes the pair, the count reaches 0 and beforeCursor becomes 1.
      int codePointBeforeCursorCount = Math.max(beforeLength, 0);
      int start = selectionStart;
      end:
      {
        final int max = editable.length();
        if (start < 0 || max < start || codePointBeforeCursorCount < 0) {
          break end;
        }
        // Walks back over whole code points; an unpaired surrogate leaves beforeCursor at -1.
        boolean waitingHighSurrogate = false;
        while (true) {
          // start already points at the first char of the last consumed code point, because it is
          // decremented before each char is read.
          if (codePointBeforeCursorCount == 0) {
            beforeCursor = start;
            break end;
          }
          // Running past the start of the text with code points still owed clamps to 0. If it
          // happens in the middle of a pair (a low surrogate at index 0), beforeCursor stays -1
          // and the call fails later.
          if (--start < 0) {
            if (!waitingHighSurrogate) {
              beforeCursor = 0;
            }
            break end;
          }
          final char c = editable.charAt(start);
          if (waitingHighSurrogate) {
            if (!Character.isHighSurrogate(c)) {
              break end; // unpaired
            }
            // A surrogate pair is found.
            waitingHighSurrogate = false;
            codePointBeforeCursorCount--;
          } else if (!Character.isSurrogate(c)) {
            codePointBeforeCursorCount--;
          } else if (Character.isHighSurrogate(c)) {
            break end; // unpaired
          } else {
            waitingHighSurrogate = true;
          }
        }
      }
      // The mirror walk runs forward from the cursor. It needs a high surrogate followed by a low
      // surrogate, and it advances start past each consumed char.
      int codePointAfterCursorCount = Math.max(afterLength, 0);
      start = selectionEnd;
      end:
      {
        final int max = editable.length();
        if (start < 0 || max < start || codePointAfterCursorCount < 0) {
          break end;
        }
        // Walks forward over whole code points; an unpaired surrogate leaves afterCursor at -1.
        boolean waitingLowSurrogate = false;
        while (true) {
          if (codePointAfterCursorCount == 0) {
            afterCursor = start;
            break end;
          }
          // Reaching the end with code points still owed clamps to the text length. An unfinished
          // pair (a high surrogate as the last char) leaves afterCursor at -1 instead.
          if (start >= max) {
            if (!waitingLowSurrogate) {
              afterCursor = max;
            }
            break end;
          }
          final char c = editable.charAt(start);
          if (waitingLowSurrogate) {
            if (!Character.isLowSurrogate(c)) {
              break end; // unpaired
            }
            // A surrogate pair is found.
            waitingLowSurrogate = false;
            codePointAfterCursorCount--;
            start++;
          } else if (!Character.isSurrogate(c)) {
            codePointAfterCursorCount--;
            start++;
          } else if (Character.isLowSurrogate(c)) {
            break end; // unpaired
          } else {
            start++;
            waitingLowSurrogate = true;
          }
        }
      }
      // An unpaired surrogate on either side aborts the whole call, even if the other side walked
      // cleanly.
      if (beforeCursor == -1 || afterCursor == -1) {
        return false;
      }
    } else {
      // In plain char mode, the offsets are clamped to the text. For example, a cursor at 2 with
      // beforeLength 5 gives 0, and an afterLength past the end gives editable.length(). Surrogate
      // pairs may be split here.
      beforeCursor = Math.max(selectionStart - beforeLength, 0);
      afterCursor = Math.min(selectionEnd + afterLength, editable.length());
    }

    // Only SpanMarker spans matter; text in the range with no such span is never deleted on its
    // own.
    final SpanMarker[] spans = editable.getSpans(beforeCursor, afterCursor, SpanMarker.class);

    boolean hasSpans = spans != null && spans.length > 0;
    if (hasSpans) {
      // Widens the range to cover each reported span completely, so a span that starts before the
      // cursor range is deleted whole rather than cut. The result is then clamped back into the
      // text bounds.
      int combinedSpanBeginning = beforeCursor;
      int combinedSpanEnd = afterCursor;
      for (SpanMarker span : spans) {
        final int spanStart = editable.getSpanStart(span);
        final int spanEnd = editable.getSpanEnd(span);
        combinedSpanBeginning = Math.min(spanStart, combinedSpanBeginning);
        combinedSpanEnd = Math.max(spanEnd, combinedSpanEnd);
      }
      beforeCursor = Math.max(combinedSpanBeginning, 0);
      afterCursor = Math.min(combinedSpanEnd, editable.length());

      // The deletion happens between beginBatchEdit and endBatchEdit calls on the caller's
      // batchEditor.
      batchEditor.beginBatchEdit();
      editable.delete(beforeCursor, afterCursor);
      batchEditor.endBatchEdit();
    }

    return hasSpans;
  }

  private final void notifyResult(int resultCode, Object msg) {}

  private final void clearState() {}

  /**
   * modelClass is ignored. Mode 21 yields a FlagProduct built with true, and any other mode a new
   * PlainProduct.
   */
  public FactoryProduct create(Class modelClass) {
    switch (mode) {
      case 21:
        return new FlagProduct(true);
      default:
        return new PlainProduct();
    }
  }

  /**
   * Loads className by reflection and needs a constructor taking exactly (Context,
   * WorkerParameters). Each failure is logged under WorkerFactoryTag.TAG and then rethrown
   * unchanged.
   */
  public Worker createWorker(Context context, String className, WorkerParameters parameters)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
          InvocationTargetException {
    Class<? extends Worker> workerClass;
    try {
      // asSubclass throws ClassCastException when the loaded class does not extend Worker. That
      // case is logged and rethrown like a missing class.
      workerClass = Class.forName(className).asSubclass(Worker.class);
    } catch (Throwable e) {
      WorkLogger.getDefault().error(WorkerFactoryTag.TAG, "Invalid class: ".concat(className), e);
      throw e;
    }
    Worker worker;
    try {
      // getDeclaredConstructor looks only at constructors declared by workerClass itself, not at
      // inherited ones.
      worker = workerClass.getDeclaredConstructor(Context.class, WorkerParameters.class).newInstance(context, parameters);
    } catch (Throwable e) {
      WorkLogger.getDefault().error(WorkerFactoryTag.TAG, "Could not instantiate ".concat(className), e);
      throw e;
    }
    // Rejects a worker whose isUsed() already reports true, so each call must hand back a new,
    // unstarted instance.
    if (worker.isUsed()) {
      String message = "WorkerFactory (" + getClass().getName() + ") returned an instance of a ListenableWorker (" + className
          + ") which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.";
      throw new IllegalStateException(message);
    }
    return worker;
  }

  /**
   * Mode 10 runs a two-step update; every other mode runs the single statement in the default
   * branch.
   */
  public void migrate(SqliteDatabaseWrapper database) {
    switch (mode) {
      case 10:
        {
          // Must run before the timestamp update below. Rows still holding last_enqueue_time = 0
          // are excluded here; if the order were swapped, those rows would receive a timestamp
          // first and then also get period_count = 1.
          database.execSQL("UPDATE workspec SET period_count = 1 WHERE last_enqueue_time <> 0 AND interval_duration <> 0");
          // The one column value is the current time as a Long, so it binds through the bindLong
          // path below.
          ContentValues values = new ContentValues(1);
          values.put("last_enqueue_time", System.currentTimeMillis());
          int i = 0;
          Object[] whereArgs = new Object[0];
          if (values.size() != 0) {
            int size = values.size();
            int total = whereArgs.length + size;
            Object[] bindArgs = new Object[total];
            StringBuilder builder = new StringBuilder("UPDATE ");
            // The SQL is assembled by hand as "UPDATE", then the CONFLICT_FAIL entry of
            // SqliteDatabaseWrapper.CONFLICT_VALUES, then "WorkSpec SET last_enqueue_time=?", then
            // the WHERE clause. Only the value is passed as a bind argument.
            builder.append(SqliteDatabaseWrapper.CONFLICT_VALUES[SQLiteDatabase.CONFLICT_FAIL]);
            builder.append("WorkSpec SET ");
            int index = 0;
            for (String column : values.keySet()) {
              builder.append(index > 0 ? "," : "");
              builder.append(column);
              bindArgs[index] = values.get(column);
              builder.append("=?");
              index++;
            }
            // whereArgs is empty, so total equals size (1) and this copy loop does not run.
            for (int j = size; j < total; j++) {
              bindArgs[j] = whereArgs[j - size];
            }
            // The condition tests a fixed non-empty literal, so the WHERE clause is always
            // appended. Only rows whose last_enqueue_time is 0 and whose interval is nonzero are
            // touched.
            if (!TextUtils.isEmpty("last_enqueue_time = 0 AND interval_duration <> 0 ")) {
              builder.append(" WHERE last_enqueue_time = 0 AND interval_duration <> 0 ");
            }
            // bindArgs[0] binds to placeholder 1, because i is incremented before each bind call.
            SqliteStatementWrapper statement = database.compileStatement(builder.toString());
            // Bind indexes are 1-based.
            while (i < total) {
              Object arg = bindArgs[i];
              i++;
              // A null value binds SQL NULL. Each branch ends with continue, so exactly one bind
              // runs per argument.
              if (arg == null) {
                statement.bindNull(i);
                continue;
              }
              if (arg instanceof byte[]) {
                byte[] bytes = (byte[]) arg;
                statement.program.bindBlob(i, bytes);
                continue;
              }
              // Float and Double both bind as doubles. Integer, Short and Byte are widened to
              // long, and a Boolean becomes 1 or 0 further down.
              if (arg instanceof Float) {
                double value = ((Number) arg).floatValue();
                statement.bindDouble(i, value);
                continue;
              }
              if (arg instanceof Double) {
                double value = ((Number) arg).doubleValue();
                statement.bindDouble(i, value);
                continue;
              }
              if (arg instanceof Long) {
                long value = ((Number) arg).longValue();
                statement.bindLong(i, value);
                continue;
              }
              if (arg instanceof Integer) {
                long value = ((Number) arg).intValue();
                statement.bindLong(i, value);
                continue;
              }
              if (arg instanceof Short) {
                long value = ((Number) arg).shortValue();
                statement.bindLong(i, value);
                continue;
              }
              if (arg instanceof Byte) {
                long value = ((Number) arg).byteValue();
                statement.bindLong(i, value);
                continue;
              }
              if (arg instanceof String) {
                String value = (String) arg;
                statement.program.bindString(i, value);
                continue;
              }
              // Any type not matched above, such as a plain Object, throws before the statement
              // runs, so no row is updated.
              if (!(arg instanceof Boolean)) {
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + i
                    + " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String");
              }
              long value = ((Boolean) arg).booleanValue() ? 1L : 0L;
              statement.bindLong(i, value);
            }
            // Runs the compiled UPDATE through the wrapper's inner statement field; blobs and
            // strings were bound through its program field.
            statement.statement.executeUpdateDelete();
          } else {
            throw new IllegalStateException("Empty values");
          }
          return;
        }
      default:
        // Rows that were never enqueued (last_enqueue_time 0) get -1; rows with any other value
        // are left unchanged.
        database.execSQL("UPDATE WorkSpec SET `last_enqueue_time` = -1 WHERE `last_enqueue_time` = 0");
        return;
    }
  }
}
