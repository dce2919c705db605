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

    /**
     * One map frame. The calendar shows the time moved on since the last frame (by goTick(n),
     * goHour or goDay) here, so that GTMSence.Update sees the month turn.
     */
    static void goTick() {
        goTick(1);
        // 日、月从 1 起
        int h = Hour + Tick / TICKS_PER_HOUR, d = Day - 1 + h / 24, m = Month - 1 + d / 30;
        Tick %= TICKS_PER_HOUR;
        Hour = h % 24;
        Day = d % 30 + 1;
        Month = m % 12 + 1;
        Year += m / 12;
    }

    static void goTick(int n) {
        Tick += n;
    }

    static void goHour(int n) {
        goTick(n * TICKS_PER_HOUR);
    }

    static void goDay(int n) {
        goHour(n * 24);
    }
}
