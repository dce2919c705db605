package calvitec.com.game.yfmm;

/**
 * NPC / role record. Plain data holder: GTMSence.CreateNpc allocates the arrays (only types 1..4
 * get Data, Item, army and party); the path search, EquipToWeapType and the battle fill the rest.
 */
class GTMMan {
    int[] Info; // [24] SID, XN, YM, 场景, id, 方向 ...
    int[] Data; // [50] NpcDefine 行 + 状态
    int[] DataSpec; // [15] 装备加成
    int[] DataWar; // 战斗中的副本, 战后为 null
    int[] ScriptF; // [4]
    int[] rctBody; // [5]
    int[] rctAttack; // [8]
    int[] Equip; // [15] 背包行, -1 空
    int[] ArmyEasy; // [12]
    int[][] Army; // [100][12]
    int ArmyCnt;
    int ArmyLimit;
    int ArmyFmtID;
    GTMMan[] Partner; // [7], [0] 为自己
    int PartnerCnt;
    int PartnerLimit;
    int[][] PartnerWarSet; // [8][2]
    GTMItem Item;
    byte[] SKLev; // [SkillDefine.length]
    int[] SKExp;
    int[][] WeapType; // [20][3] 武器组合, 背包行
    int WeapTypeCnt;
    int WeapTypeSel;
    int[][] Path; // 寻路结果 [n+1][2]
    int PathInd;
    int PathOX;
    int PathOY;
    int PathOXX;
    int PathOYY;
    int PathTick;
    int AutoWalk;
    GAnimObj npcAnimObj;
}
