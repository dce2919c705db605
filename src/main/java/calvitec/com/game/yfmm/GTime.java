package calvitec.com.game.yfmm;


class GTime {
    static int Year;
    static int Month;
    static void Init(int a0, int a1, int a2, int a3) { }
    static void goDay(int a0) { }
    static void goHour(int a0) { }
    static void goTick() { }
    static void goTick(int a0) { }
}
