/*
 * Holds the game's shared global state as static fields: screen and key values, data tables and
 * text that other classes fill in, fixed lookup tables, images and animations, per-game counters
 * and menu selections, and interface strings. Every class reads and writes the same static copies,
 * since nothing here is instance data. Loading the class runs the field initializers first, then
 * the static block, which numbers the formations and calls Init. Init can run again to start a new
 * game; it clears per-game values but leaves achievement counters, text tables and images as they
 * are.
 */
package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * 全局常量、状态、表格与界面文字。
 */
class GTR {
    // 屏幕 (GTS 设置)
    static int scWidth, scHeight, scWidthReal, scHeightReal;
    static float scaleX, scaleY;
    static String strUIDir;
    static String strTail = ".png";
    static int SOFTKEY_LEFT, SOFTKEY_RIGHT;
    /**
     * At 50 milliseconds per tick, 1000 / 50 gives 20 ticks a second, the same count GTime takes
     * for one game hour.
     */
    static long MILLIS_PER_TICK = 50;
    /**
     * GUI uses tickcnt for blinking: drawSelBox swaps its border colour every 5 ticks, and
     * drawScreenBlood shows its red tint only in the first 8 of each 16 ticks.
     */
    static int tickcnt, ExitGame;
    static int SX, SY, ScrSwhCnt, ScritpTck, SptActiveBuff;
    static int LoadCnt, CntLoading, LoadedPlayState, menuIND, NetCount;
    static byte SMSFlag;
    /**
     * buyID picks entry buyID - 1 of buyName and buyNote; for example shopSel 2 maps to buyID 3,
     * which shows the third entry of each.
     */
    static int SMSIndex, buyID;
    // 按键
    static int KeyU, KeyD, KeyL, KeyR, KeyF, KeyE, KeyXL;
    static int KeyU2, KeyD2, KeyL2, KeyR2;
    static int SpudDT = 8;

    // 数据表 (GTCGame.LoadGameData 读取)
    static int[][] NpcDefine, SenceDefine, SkillDefine, PowerDef, ItemDef;
    static int[] NpcCount;
    static byte[][][] Fmt, FmtStand;
    // 阵形: [0]编号 [1]已学会 [5]阵图 FT/FS 1..15 [6]强制兵种(0 不变)
    static int[][] FormationList = new int[25][7];
    // 敌军编制 (NpcDef 第24列): [1]阵形 [2..7]兵种/数量 x3
    static int[][] ArmyMode = {
        {0, 0, 0, 0, 0, 0, 0, 0},
        {1, 1, 31, 4, 34, 3, 37, 3},
        {2, 2, 31, 6, 37, 4, 0, 0},
        {3, 3, 34, 5, 37, 5, 31, 5}};
    // 招兵单价 (招兵人 20..27)
    static int[] PriceBZ = {50, 60, 80, 100, 120, 150, 200, 250};
    // 随机宝箱物品: 草药、矿石、药品、鱼饵、钥匙
    static int[] RandomBoxItem = {11, 12, 13, 14, 16, 17, 18, 19, 32, 42, 43, 126, 127};
    // 初始属性: 生命、精力、攻击、防御、命中; [0]最小 [1]最大 [2]当前
    static int[][] InitRoleVal = {{100, 150, 120}, {50, 80, 60}, {10, 20, 15}, {5, 10, 8}, {10, 20, 15}};
    // 技能页: 生活、内功、身法、统御、招式
    static int[][] SkillId = {
        {1, 2, 3, 4, 5, 6, 7, 8, 9},
        {11, 12, 13, 14, 15, 16, 17, 18, 19},
        {21, 22, 23, 24, 25, 26, 27, 28, 29},
        {31, 32, 33, 34, 35, 36, 37, 38, 39},
        {41, 42, 43, 44, 45, 46, 47, 48, 49}};
    // 解散队友的站位偏移 (行 = Info[19])
    static int[][] HeroStandSet = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {1, 1}, {-1, 1}, {2, 0}, {-2, 0}};
    // 面前三格 (朝向 0上 1下 2左 3右): 正前方、左前、右前
    static int[][][] TowardOffVal = {
        {{0, -1}, {-1, -1}, {1, -1}},
        {{0, 1}, {-1, 1}, {1, 1}},
        {{-1, 0}, {-1, -1}, {-1, 1}},
        {{1, 0}, {1, -1}, {1, 1}}};
    /**
     * The first four offsets follow the facing order of TowardOffVal (up, down, left, right) and
     * the last four are the diagonals, so a loop over all eight visits every neighbouring cell
     * once.
     */
    static int[][] AllOffVal = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    /**
     * Init zeroes all sixteen flags, so each new game starts with none set.
     */
    static byte[] TechFlag = new byte[16];

    // 文本表 (/db)
    static String[] ItemName, ItemNote, NpcName, SkillName, SkillNote, SkillCond, SenceName, PowerName;
    static String[] Chat, Tip, MissName, MissNote, FmtName, FmtNote;
    static String strHelp, strAbout, RoleName, strMainLine;

    // 图像与动画 (GTCGame 读取)
    static LImage ImageGY, ImageGY2, ImgItems, ImgWorldMap, ImgAchm0, ImgAchm1, ImgItemNull;
    /**
     * Digit sheets for GUI.drawNumber: each is cut into 13 equal cells in the order 0-9, '/', '+',
     * '-', so cell width is image width / 13.
     */
    static LImage ImgNum0, ImgNum1, ImgNum2, ImgNum3, ImgNum4, ImgNum5, ImgNum6, ImgNum11, ImgNum12;
    static LImage ImgShadow, ImgLvup, ImgWinFlag, ImgLostFlag, ImgStarFlag, ImgLockBar, ImgLockCur;
    /**
     * GUI.drawLifeBar crops these images in proportion to value over max; a 60-pixel bar with 30
     * of 120 life draws 15 pixels, and a null image or max of 0 draws nothing.
     */
    static LImage ImgMissCmp, ImgPadInfo, ImgBarLife, ImgBarMana, ImgMissOver, ImgMissObj;
    static LImage ImgShanBi, ImgBaoJi, ImgObject, ImgHrsP, ImgKuiBai, ImgRoleFlag, ImgClose;
    static LImage ImgUI2, ImgSndIcon, ImgSndIcon2, ImgSkillAnim;
    static LImage[] ImgSkillIcon, ImgSK, ImgItemBox, ImgNpcHD, ImgNpcBD, ImgNpcXHD, ImgNpcXBD, ImgNpcWP, ImgNpcHR;
    static GAnim[] AnimXD, AnimWar, AnimSkill;
    static GAnim AnimEff, AnimEffNpc, AnimSkillTip, AnimXX, AnimTipEff;
    static GAnimObj[] AnimSkillObj;
    /**
     * GUI.TipEffect and drawTipEffect skip the animation when AnimTipEffObj is null but still draw
     * the achievement text.
     */
    static GAnimObj AnimSkillTipObj, AnimXXObj, AnimTipEffObj, animShowMan;

    // 游戏状态
    static int WarFlg, WarObjIndex, LevupFlag, LevupManSID;
    /**
     * Init places the hero in scene 2 at (21, 12) for each new game.
     */
    static int HeroStandSen, HeroStandX, HeroStandY, AutoUnLock;
    static int ArrowCnt, HorsePower, HorsePowerMax, HorsePowerLev;
    static int MasterType, MasterID, TradeType, TradeStep;
    // 成就计数 (存于存档头)
    static int CntKillDR, CntWarWin, CntWarLost, CntJueZhao, CntUnlock, CntCaiYao, CntCaiKuan;
    static int CntMakeWeap, CntMakeMedic, CntWeapLevup, CntKillDarkKnight, CntGetFish, CntKillPreMin, CntKillPreWar;
    // 菜单选择
    static int SelInd, SelMan, SelManWay, SelArmyInd, SelSkillType, SelSkillID;
    // 起始值同 Init(): 新进程里直接载入存档时不经过 Init
    static int SelItemInd, SelItemType, SelItemPageNow, SelMiss = -1, SelAchm, FmtSel = 1, ItbTime, shopSel = 1, shopSelObj = 1;
    /**
     * 80 backpack slots at 20 a page gives 4 pages, matching the length of ItemSelected.
     */
    static int SelItemPageMax = 4; // 背包 80 格, 每页 20
    static boolean CanStudy;
    /**
     * One mark per backpack slot; Init does not clear it, so marks from the previous game stay
     * until other code resets them.
     */
    static int[] ItemSelected = new int[80];
    // 制造
    static int[] SKillItem;
    static String[] StrSKillItem;
    static int SKillSta, SKillInd, SKillMKState, SKillMKID, SKillAnimTime;
    static int[] SKillMKInfo = new int[10];
    static String StrItemNote1, StrItemNote2;
    // 战斗结果 (战斗代码填写)
    static String StrWarTime = "0", StrWarAttOk = "0", StrWarBeAttOk = "0", StrWarKill = "0";

    // 界面文字
    static String StrReLife = "恢复生命";
    static String strSkillMake1 = "所需材料：", strSkillMake2 = "现有材料：", strSkillMake3, strSkillMake4, strSkillMake5;
    static String strSkillMake6 = "强化等级";
    static String strSkillMKTip1 = "材料不足，无法制作！";
    static String strSkillMKTip2 = "材料齐备，可以制作。";
    static String strSkillMKTip3 = "强化技能等级不足！";
    static String strSkillMKTip4 = "该装备已强化到最高等级！";
    static String strGamePause = "游戏暂停";
    static String strGameTip = "游戏提示";
    static String strNull = "空", strNo = "存档", strLev = "等级";
    // 仅从未进入的状态 (16, 21, 32, 41, 46) 读取
    static String strExitMain, strTurnToQQCenter, strAchmSend, strInputName, strPrePage, strNextPage, strBackKey, strOK;
    static String strInitRoleValue, strLife, strMana, strAttack, strDefense, strShanBi, strReset, strStartGame;
    static String strTime = "战斗用时", strAttackOK = "命中次数", strBeAttackOK = "被击次数", strKillCnt = "杀敌数";
    static String strMoney = "获得金钱", strScore = "战斗评价", strPressKey0 = "点击屏幕继续";
    static String strTradeGo = "确定结账购买所选物品吗？";
    static String strTradeCancel = "确定离开商店吗？未结账的物品不会购买。";
    static String strTradeDone = "交易成功！";
    static String strMoneyNotEnough = "金钱不足！";
    static String strPackIsFull = "背包已满！";
    static String strPackageIsFull = "背包已满，无法购买！";
    static String strFunSeedNotEnough = "乐币不足！";
    static String strBuyIsSuccess = "购买成功！已放入背包。";
    static String buyTipFull = "背包空位不足6格，请整理背包后再购买！";
    static String strReturn = "返回", strArm = "装备", strSale = "出售", strUse = "使用";
    static String strLLZ = "历练";
    static String strGet = "得到", strG = "个";
    static String strUnlockSuccess = "开锁成功！";
    static String strUnlockFail = "开锁失败！";
    static String strUnlockOne = "拨开一道锁簧！";
    static String strUnlockGod = "习得神技开锁手，从此开宝箱无需撬锁！";
    static String strCaijiOver = "这里已经采过了，过些时日再来吧。";
    static String strNoHaveWeap = "没有可以强化的装备！";
    static String strGetExp = "获得经验", strGetGold = "获得金钱", strGetItem = "获得物品：";
    // [1..4] 对应升级选项 0..3 (Data[19..22]), [5] 提示
    static String[] strLevUpSel = {"升级", "体质+1 生命+20", "力量+1 攻击+1", "智力+1 精力+10", "魅力+1 防御+1", "请选择要提升的属性"};
    static String[] strMuSY0;
    static String[] strMuSY1 = {"生活", "内功", "身法", "统御", "招式"};
    static String[] strMuSY3;
    static String[] strMissState = {"未接", "进行中", "已完成", "已结束"};
    static String[] strSkillMkName = {"打造兵器", "强化装备", "炼制药品"};
    // 计费点 shopSel 1..3 -> buyID 2..4; [0] 剧情中的完整版询问 (buyID 1)
    static String[] buyName = {"完整版", "200乐币", "1500乐币", "至尊礼包"};
    /**
     * Same order as buyName, so index buyID - 1 gives the note for the item being bought.
     */
    static String[] buyNote = {
        "开启完整版游戏，并立得2000金币，只需4元，是否购买？",
        "花费2元，获得200乐币。乐币可在乐币商店购买珍稀道具。",
        "花费10元，获得1500乐币。乐币可在乐币商店购买珍稀道具。",
        "花费30元，获得6000乐币、1万历练值及至尊装备：赤龙驹、沥泉枪、软猬甲、乾坤玮、阴阳带。"};
    /**
     * Entry 0 is blank so that ids 1..35 index the notes directly. GUI.drawTipEffect resets
     * TipEffId to 0 once the effect ends, so id 0 stands for no achievement showing.
     */
    static String[] achmNote = {"",
        "小有积蓄：身上金钱达到5000。",
        "富甲一方：身上金钱达到50万。",
        "富可敌国：身上金钱达到100万。",
        "初露锋芒：征战中累计击杀敌兵10名。",
        "骁勇善战：征战中累计击杀敌兵100名。",
        "勇冠三军：征战中累计击杀敌兵1000名。",
        "万人之敌：征战中累计击杀敌兵10000名。",
        "旗开得胜：累计赢得5场征战。",
        "百战之将：累计赢得50场征战。",
        "常胜将军：累计赢得500场征战。",
        "初试垂钓：累计钓起5条鱼。",
        "江上钓叟：累计钓起500条鱼。",
        "妙手开锁：累计打开5个宝箱。",
        "锁中圣手：累计打开200个宝箱。",
        "采药郎中：累计采药20次。",
        "百草之王：累计采药200次。",
        "开山矿工：累计采矿20次。",
        "点石成金：累计采矿200次。",
        "良师益友：将一名队友提升到20级。",
        "屡败屡战：征战中累计落败100次。",
        "疾如旋风：一分钟内击杀敌兵40名。",
        "横扫千军：一场征战中击杀敌兵50名。",
        "寻访高人：找到隐居的高人并与之交谈。",
        "统兵有方：统御技能全部修炼到顶级。",
        "武学宗师：招式全部修炼到顶级。",
        "百艺精通：生活技能全部修炼到顶级。",
        "刀山之师：麾下拥有10名顶级刀兵。",
        "百步穿杨：麾下拥有10名顶级弓兵。",
        "长枪如林：麾下拥有10名顶级枪兵。",
        "探幽寻秘：踏入隐秘之地。",
        "生死之交：与结义同伴的关系达到50。",
        "奇珍收藏：两种珍宝各集齐50件。",
        "破军：击败黑骑麾下士兵30名。",
        "妙手回春：累计炼制药品50次。",
        "千锤百炼：累计强化装备50次。"};
    // 招兵标题 (招兵人 20..27)
    static String[] strZMTitle = {"招募乡勇", "招募刀兵", "招募枪兵", "招募弓兵", "招募拳师", "招募剑士", "招募厢军", "招募禁军"};
    // 闲聊 (GTMSence.SetDialogContext)
    static String[] strDoing = {"我在等一位老朋友。", "今日集市热闹，出来走走。", "家中米缸见底，得去买些米。", "听说城外山上有草药，正想去采。"};
    static String[] strRoleSth = {"少侠看起来身手不凡啊。", "你就是近来小有名气的那位少侠？", "年轻人，出门在外要多加小心。"};
    static String[] strWarSth = {"好，那就让我领教领教你的功夫！", "来吧，点到为止！", "既然如此，看招！"};

    static {
        // Starting at 1 leaves row 0 with number 0 and diagram 0.
        for (int i = 1; i < FormationList.length; i++) {
            FormationList[i][0] = i;
            // Diagrams cycle through 1..15 over the 24 rows: row 1 gets 1, row 15 gets 15, and row
            // 16 wraps back to 1.
            FormationList[i][5] = (i - 1) % 15 + 1;
        }
        // Runs after all field initializers above, so its values overwrite any that differ and the
        // first launch already holds new-game state.
        Init();
    }

    /** 新游戏: 重置本局的全局状态 (成就计数属于存档头, 不重置)。 */
    static void Init() {
        // 敌对度与天气是本局数据, 置空让 LoadGameData 重新读取
        PowerDef = null;
        SenceDefine = null;
        // Only formation 1 starts learned. Every other row is cleared, including row 0, so a new
        // game forgets formations learned in the previous one.
        for (int i = 0; i < FormationList.length; i++)
            FormationList[i][1] = i == 1 ? 1 : 0;
        java.util.Arrays.fill(TechFlag, (byte) 0);
        SX = SY = ScrSwhCnt = ScritpTck = SptActiveBuff = 0;
        KeyU = KeyD = KeyL = KeyR = KeyF = KeyE = KeyXL = KeyU2 = KeyD2 = KeyL2 = KeyR2 = 0;
        WarFlg = WarObjIndex = LevupFlag = LevupManSID = 0;
        HeroStandSen = 2;
        HeroStandX = 21;
        HeroStandY = 12;
        AutoUnLock = ArrowCnt = HorsePower = HorsePowerMax = HorsePowerLev = 0;
        MasterType = MasterID = TradeType = TradeStep = 0;
        SelInd = SelMan = SelManWay = SelArmyInd = SelSkillType = SelSkillID = 0;
        SelItemInd = SelItemType = SelItemPageNow = SelAchm = ItbTime = 0;
        SelMiss = -1;
        // FmtSel 1 selects formation 1, the only one Init marks as learned.
        FmtSel = shopSel = shopSelObj = 1;
        CanStudy = false;
        SKillSta = SKillInd = SKillMKState = SKillMKID = SKillAnimTime = 0;
        StrItemNote1 = StrItemNote2 = null;
        strMainLine = "";
    }
}
