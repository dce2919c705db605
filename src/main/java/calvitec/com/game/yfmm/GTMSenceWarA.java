package calvitec.com.game.yfmm;


class GTMSenceWarA {
    static int WarMode;
    static int WarMoney;
    boolean AmmySpud;
    boolean ShowOrd;
    int LFAtt;
    int LFDef;
    int LFSpd;
    int[] OrdPad;
    GTMMan Role;
    GTMMan Dr;
    Object ManWar;
    int WarPnt;
    int WarScore;
    GTMSenceWarA(GTMSence a0, int a1) {}
    void AnimFree() { }
    void Command(int a0, int a1, int a2) { }
    void CreateMan(int a0, GTMMan a1, GTMMan a2) { }
    void CreateSence() { }
    void DoAttack(GTMMan a0) { }
    void DoAttackBig(GTMMan a0, int a1) { }
    void DoSwitchWeapType(GTMMan a0) { }
    void DrawWar() { }
    void DrawWarPad(GTCUI a0) { }
    void GetWarResult() { }
    void OrdToArmy() { }
    void ResetRoleArmyData() { }
    void Update() { }
}
