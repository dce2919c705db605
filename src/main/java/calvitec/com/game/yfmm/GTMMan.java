package calvitec.com.game.yfmm;


class GTMMan {
    int[] Info;
    int[] Data;
    int[] DataSpec;
    int[] DataWar;
    int[] ScriptF;
    int[] rctBody;
    int[] rctAttack;
    int[] Equip;
    int[] ArmyEasy;
    int[][] Army;
    int ArmyCnt;
    int ArmyLimit;
    int ArmyFmtID;
    GTMMan[] Partner;
    int PartnerCnt;
    int PartnerLimit;
    int[][] PartnerWarSet;
    GTMItem Item;
    byte[] SKLev;
    int[] SKExp;
    int[][] WeapType;
    int WeapTypeCnt;
    int WeapTypeSel;
    int[][] Path;
    int PathInd;
    int PathOX;
    int PathOY;
    int PathOXX;
    int PathOYY;
    int PathTick;
    int AutoWalk;
    GAnimObj npcAnimObj;
}
