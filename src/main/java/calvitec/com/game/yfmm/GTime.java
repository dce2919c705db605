package calvitec.com.game.yfmm;

/**
 * Game calendar: 20 map frames (one second) make an hour, 24 hours a day, 30 days a month,
 * 12 months a year.
 */
class GTime {
    static final int TICKS_PER_HOUR = 20;
    static int Year;
    static int Month;
    static int Day;
    static int Hour;
    static int Tick;

    static void Init(int year, int month, int day, int hour) {
        Year = year;
        Month = month;
        Day = day;
        Hour = hour;
        Tick = 0;
    }

    static void goTick() {
        goTick(1);
    }

    static void goTick(int n) {
        Tick += n;
        goHour(Tick / TICKS_PER_HOUR);
        Tick %= TICKS_PER_HOUR;
    }

    static void goHour(int n) {
        Hour += n;
        goDay(Hour / 24);
        Hour %= 24;
    }

    static void goDay(int n) {
        // 日、月从 1 起
        int d = Day - 1 + n;
        int m = Month - 1 + d / 30;
        Day = d % 30 + 1;
        Month = m % 12 + 1;
        Year += m / 12;
    }
}
