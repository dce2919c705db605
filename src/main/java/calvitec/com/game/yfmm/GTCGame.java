package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;

class GTCGame{
    public static GSaveFileHead SaveHead;
    public static GMusicManager snd;
    public short GameState   =0;//当前状体 (游戏的模式)
    public short GameStaBak  =0;
    public GUI gg;
    public GTMSence sm;
    public GTCUI ui;
    public GTGUnLock LockGame;
    public GTGFruitMachine FMGame;
    public GTGFishing FishGame;
    public GParticle Weather;
    public static String strSkillOpt[]={"返回","修炼","设为技能1","设为技能2","设为技能3"};
    public int SaveSel =0;//读取记录的档次
    public int LevupSel=0;//当前升级的角色
    public int ItemInd;  //拾到物品的ID

    public int ResultTime=0;
    private int TStaX;
    private int TStaY;
    public int TradeX,TradeY;
    public int GameBuyID=0;//成功购买的商品
    private int itid[]={0,164,165,40,166,169,159,158,123,112,111,167,168};
    private String InfoTitle[]={"\u65e0\u540d", "\u7ecf\u9a8c", "\u751f\u547d", "\u7cbe\u529b", "\u5386\u7ec3",
            "\u4f53\u8d28", "\u529b\u91cf", "\u667a\u529b", "\u9b45\u529b", "\u653b", "\u9632", "\u95ea", "\u66b4",
            "\u7b49\u7ea7", "\u5173\u7cfb", "\u9635\u5f62", "\u90e8\u961f", "\u5347\u7ea7", "\u89e3\u6563"};
    /**
     * There are five save slot names, so a slot index must be in 0..4.
     */
    public String SaveName[]={"GTSHJ_YF0","GTSHJ_YF1","GTSHJ_YF2","GTSHJ_YF3","GTSHJ_YF4"};

    /**
     * Order matters: LoadGameAnim binds GTR.ImageGY and GTR.ImageGY2 as frame sheets, so
     * LoadGameImage must run first, and ui.Create must run before any LoadAnimImg call on
     * ui.animUi.
     */
    public void Create(){
        /////////////////////////////////////////////////////////////////////////////////
        gg=new calvitec.com.game.yfmm.GUI();
        //注意读取次序 ,数组要先生成,才可以读数据。
        //字符，然后图像，关键帧动画，。。
        ////////////////////////////////////////////////////////////////////////////
        LoadGameStr();
        LoadGameImage(); //普通的图像
        LoadGameAnim();  //关键帧动画
        ui=new GTCUI();
        ui.Create(this,calvitec.com.game.yfmm.GTR.strUIDir+"ui.anu",calvitec.com.game.yfmm.GTR.strUIDir+"ui.png");
        ui.animUi.LoadAnimImg(1,GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"ui2.png"));
        ui.animUi.LoadAnimImg(2,GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"ui3.png"));
        ui.animUi.LoadAnimImg(3,GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"uiwar1.png"));
        ui.animUi.LoadAnimImg(4,GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"uiwar2.png"));
        // GTR.ImgUI2 and animation image slot 5 refer to the same image object.
        GTR.ImgUI2=GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"bnt.png");
        ui.animUi.LoadAnimImg(5,GTR.ImgUI2);
        GTR.ImgSndIcon =GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"snd.png");
        GTR.ImgSndIcon2=GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"snd2.png");
        ////////////////////////////////////////////////////////////////////////////
        LockGame=new GTGUnLock();
        FMGame  =new GTGFruitMachine();
        FishGame=new GTGFishing("/anim/yu.anu","/anim/yu.png");
        Weather=new GParticle("/sys/pa.png");
        
        
        SetGameState((short)1);
        // SaveHead is allocated before gmLoadHead runs.
        SaveHead=new GSaveFileHead();
        gmLoadHead(); //读取存档信息
        /////////////////////////////////////////////////////////////////////////////////
    }
    /**
     * def.pp fields 1 to 4 give width, height and the two soft keys, and field 0 is not read. The
     * file needs at least five fields, each a plain integer, or parsing throws.
     */
    private void LoadMobileDef(){
        // This runs only after Create has built gg.
        if(gg!=null){
            GUI.LoadStrFromFile("/sys/def.pp");
            GUI.strArray=GUI.Str2Arr(GUI.strFile);
            GTR.scWidth=Integer.valueOf(GUI.strArray[1]).intValue() ;
            GTR.scHeight=Integer.valueOf(GUI.strArray[2]).intValue() ;
            GTR.SOFTKEY_LEFT=Integer.valueOf(GUI.strArray[3]).intValue();
            GTR.SOFTKEY_RIGHT=Integer.valueOf(GUI.strArray[4]).intValue();
        }
    }

    /**
     * Each LoadStrFromFile fills the shared GUI.strFile, which the next load overwrites, so every
     * load must stay directly before its own Str2Array call.
     */
    private void LoadGameStr(){
        // Help and about text take the return value instead of reading GUI.strFile.
        GTR.strHelp=GUI.LoadStrFromFile("/sys/he.pp");
        GTR.strAbout=GUI.LoadStrFromFile("/sys/ab.pp");
        
        GUI.LoadStrFromFile("/db/item");
        GTR.ItemName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/itemnote");
        GTR.ItemNote=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/npc");
        GTR.NpcName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/skill");
        GTR.SkillName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/skillnote");
        GTR.SkillNote=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/skillcond");
        GTR.SkillCond=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/sence");
        GTR.SenceName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/power");
        GTR.PowerName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/chat");
        GTR.Chat=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/tip");
        GTR.Tip=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/miss");
        GTR.MissName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/missnote");
        GTR.MissNote=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/fmt");
        GTR.FmtName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/fmtnote");
        GTR.FmtNote=GUI.Str2Array(GUI.strFile);
    }
    private void LoadGameImage(){
        // These paths take GTR.strTail as their suffix, while the ones below name .png directly.
        GTR.ImageGY=GUI.readImgFormFile("/man/gy"+GTR.strTail);
        GTR.ImageGY2=GUI.readImgFormFile("/man/gy2"+GTR.strTail);
        GTR.ImgItems=GUI.readImgFormFile("/pic/items"+GTR.strTail);//图标
        GTR.ImgWorldMap=GUI.readImgFormFile("/pic/map"+GTR.strTail);
        GTR.ImgAchm0=GUI.readImgFormFile("/pic/achm0"+GTR.strTail);
        GTR.ImgAchm1=GUI.readImgFormFile("/pic/achm1"+GTR.strTail);
        GTR.ImgItemNull=GUI.readImgFormFile("/pic/itic.png");//无效物品
        GTR.ImgNum0=(GUI.readImgFormFile("/pic/num0.png"));
        GTR.ImgNum1=(GUI.readImgFormFile("/pic/num1.png"));
        GTR.ImgNum2=(GUI.readImgFormFile("/pic/num2.png"));
        GTR.ImgNum3=(GUI.readImgFormFile("/pic/num3.png"));
        GTR.ImgNum4=(GUI.readImgFormFile("/pic/num4.png"));
        GTR.ImgNum5=(GUI.readImgFormFile("/pic/num5.png"));
        GTR.ImgNum6=(GUI.readImgFormFile("/pic/num6.png"));
        GTR.ImgNum11=GUI.readImgFormFile("/pic/num11.png");//战斗时的白数字
        GTR.ImgNum12=GUI.readImgFormFile("/pic/num12.png");//战斗时的红数字
        GTR.ImgShadow=GUI.readImgFormFile("/pic/shadow.png");//阴影
        GTR.ImgLvup=GUI.readImgFormFile("/pic/lvup.png");//升级眨眼
        GTR.ImgWinFlag=GUI.readImgFormFile("/pic/fwin.png");//胜利标记
        GTR.ImgLostFlag=GUI.readImgFormFile("/pic/flost.png");//失败
        GTR.ImgStarFlag=GUI.readImgFormFile("/pic/fstar.png");//星级
        GTR.ImgLockBar=GUI.readImgFormFile("/pic/lockbar.png");//摇动条
        GTR.ImgLockCur=GUI.readImgFormFile("/pic/lockcur.png");//摇动片
        GTR.ImgMissCmp=GUI.readImgFormFile("/pic/misscmp.png");//任务完成
        GTR.ImgPadInfo=GUI.readImgFormFile("/pic/padrole.png");//飘的信息
        GTR.ImgBarLife=GUI.readImgFormFile("/pic/barlf.png");//血表
        GTR.ImgBarMana=GUI.readImgFormFile("/pic/barma.png");//蓝表
        GTR.ImgMissOver=GUI.readImgFormFile("/pic/MissOver.png");//任务失败
        GTR.ImgMissObj=GUI.readImgFormFile("/pic/MissObj.png");//任务目标
        GTR.ImgShanBi=GUI.readImgFormFile("/pic/shanbi.png");//闪避
        GTR.ImgBaoJi=GUI.readImgFormFile("/pic/baoji.png");//暴击
        GTR.ImgObject=GUI.readImgFormFile("/pic/obj.png");
        GTR.ImgHrsP=GUI.readImgFormFile("/pic/hrp.png");
        GTR.ImgKuiBai=GUI.readImgFormFile("/pic/kb.png");
        GTR.ImgRoleFlag=GUI.readImgFormFile("/pic/roleflag.png");//人物旗帜
        GTR.ImgClose=GUI.readImgFormFile("/pic/uiclose.png");
        ////技能图标
        GTR.ImgSkillIcon=new LImage[50];
        // The fifty icons /skill/0 to /skill/49 are loaded in a fixed count, so a skill icon index
        // must stay below 50.
        for(int ii=0;ii<GTR.ImgSkillIcon.length;ii++){
            GTR.ImgSkillIcon[ii]=GUI.readImgFormFile("/skill/"+String.valueOf(ii)+GTR.strTail);
        }
        GTR.ImgSK=new LImage[3];
        GTR.ImgSK[0]=GUI.readImgFormFile("/pic/sk1.png");
        GTR.ImgSK[1]=GUI.readImgFormFile("/pic/sk2.png");
        GTR.ImgSK[2]=GUI.readImgFormFile("/pic/sk3.png");
        ////////////物品盒子
        GTR.ImgItemBox=new LImage[4];
        GTR.ImgItemBox[0]=GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"itb1.png");
        GTR.ImgItemBox[1]=GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"itb2.png");
        GTR.ImgItemBox[2]=GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"itb3.png");
        GTR.ImgItemBox[3]=GUI.readImgFormFile(calvitec.com.game.yfmm.GTR.strUIDir+"itb4.png");
    }
    /**
     * Only tables that are still null are loaded, so calling this again does not reread files that
     * are already loaded.
     */
    private void LoadGameData(){
        if(GTR.NpcDefine==null){
            GTR.NpcDefine=GD.CreateList("/db/NpcDef.dat");
            // One slot more than the NPC table, so an index equal to NpcDefine.length still fits.
            GTR.NpcCount=new int[GTR.NpcDefine.length+1];
        }
        if(GTR.SenceDefine==null)
            GTR.SenceDefine=GD.CreateList("/db/SenceDef.dat");
        if(GTR.SkillDefine==null)
            GTR.SkillDefine=GD.CreateList("/db/SkillDef.dat");
        if(GTR.PowerDef==null)
            GTR.PowerDef=GD.CreateList("/db/PowerDef.dat");
        if(GTR.ItemDef==null)
            GTR.ItemDef=GD.CreateList("/db/ItemDef.dat");
        // If either formation table is null, both are rebuilt together.
        if((GTR.Fmt==null)||(GTR.FmtStand==null)){ //阵法
            int Size[]={16,15,15};
            GTR.Fmt=new byte[Size[0]][Size[1]][Size[2]];
            GTR.FmtStand=new byte[Size[0]][Size[1]][Size[2]];
            // Entries 1..15 are replaced by the arrays read from file, so only entry 0 keeps the
            // zero-filled 15x15 blocks allocated above.
            for(int i=1;i<=15;i++){
                GTR.Fmt[i]=GD.CreateListByte("/db/FT"+String.valueOf(i)+".fmt");
                GTR.FmtStand[i]=GD.CreateListByte("/db/FS"+String.valueOf(i)+".fmt");
            }
        }    
    }
    /**
     * Slot 0 of AnimXD, AnimWar and AnimSkill stays null. Only XD1..10 are loaded into 20 slots
     * and ZD1..4 into 10 slots.
     */
    private void LoadGameAnim(){
        //人物动画
        GTR.AnimXD=new GAnim[20];
        GTR.AnimXD[1]=new GAnim();
        GTR.AnimXD[1].LoadAnimData("/man/XD1.anu");
        GTR.AnimXD[2]=new GAnim();
        GTR.AnimXD[2].LoadAnimData("/man/XD2.anu");
        GTR.AnimXD[3]=new GAnim();
        GTR.AnimXD[3].LoadAnimData("/man/XD3.anu");
        GTR.AnimXD[4]=new GAnim();
        GTR.AnimXD[4].LoadAnimData("/man/XD4.anu");
        GTR.AnimXD[5]=new GAnim();
        GTR.AnimXD[5].LoadAnimData("/man/XD5.anu");
        GTR.AnimXD[6]=new GAnim();
        GTR.AnimXD[6].LoadAnimData("/man/XD6.anu");
        GTR.AnimXD[7]=new GAnim();
        GTR.AnimXD[7].LoadAnimData("/man/XD7.anu");
        GTR.AnimXD[8]=new GAnim();
        GTR.AnimXD[8].LoadAnimData("/man/XD8.anu");
        GTR.AnimXD[9]=new GAnim();
        GTR.AnimXD[9].LoadAnimData("/man/XD9.anu");
        GTR.AnimXD[10]=new GAnim();
        GTR.AnimXD[10].LoadAnimData("/man/XD10.anu");

        GTR.AnimWar=new GAnim[10];
        GTR.AnimWar[1]=new GAnim();
        GTR.AnimWar[1].LoadAnimData("/man/ZD1.anu");
        GTR.AnimWar[2]=new GAnim();
        GTR.AnimWar[2].LoadAnimData("/man/ZD2.anu");
        GTR.AnimWar[3]=new GAnim();
        GTR.AnimWar[3].LoadAnimData("/man/ZD3.anu");
        GTR.AnimWar[4]=new GAnim();
        GTR.AnimWar[4].LoadAnimData("/man/ZD4.anu");

        // The portrait and weapon arrays are only sized here, and every entry starts out null.
        GTR.ImgNpcHD=new LImage[100];
        GTR.ImgNpcBD=new LImage[50];
        GTR.ImgNpcXHD=new LImage[100];//小头像
        GTR.ImgNpcXBD=new LImage[100];
        GTR.ImgNpcWP=new LImage[50];
        GTR.ImgNpcHR=new LImage[20];

        //战斗时的特效
        GTR.AnimEff=new GAnim();
        GTR.AnimEff.LoadAnimData("/man/EffAttack.anu");
        GTR.AnimEff.LoadAnimImg(0,GTR.ImageGY);
        GTR.AnimEffNpc=new GAnim();
        GTR.AnimEffNpc.LoadAnimData("/man/EffNpcWar.anu");
        GTR.AnimEffNpc.LoadAnimImg(0,GTR.ImageGY2);

        //////////////////////////////////////////////////
        GTR.ImgSkillAnim=GUI.readImgFormFile("/anim/skillanim.png");
        // All three skill animations share the single ImgSkillAnim sheet.
        GTR.AnimSkill=new GAnim[4];
        GTR.AnimSkill[1]=new GAnim();
        GTR.AnimSkill[1].LoadAnimData("/anim/skillZZ.anu");
        GTR.AnimSkill[1].LoadAnimImg(0,GTR.ImgSkillAnim);
        GTR.AnimSkill[2]=new GAnim();
        GTR.AnimSkill[2].LoadAnimData("/anim/skillQH.anu");
        GTR.AnimSkill[2].LoadAnimImg(0,GTR.ImgSkillAnim);
        GTR.AnimSkill[3]=new GAnim();
        GTR.AnimSkill[3].LoadAnimData("/anim/skillZY.anu");
        GTR.AnimSkill[3].LoadAnimImg(0,GTR.ImgSkillAnim);
        GTR.AnimSkillObj=new GAnimObj[4];
        GTR.AnimSkillObj[1]=new GAnimObj(GTR.AnimSkill[1]);
        GTR.AnimSkillObj[1].StartAction(0);
        GTR.AnimSkillObj[2]=new GAnimObj(GTR.AnimSkill[2]);
        GTR.AnimSkillObj[2].StartAction(0);
        GTR.AnimSkillObj[3]=new GAnimObj(GTR.AnimSkill[3]);
        GTR.AnimSkillObj[3].StartAction(0);

        GTR.AnimSkillTip=new GAnim();//技能提示
        GTR.AnimSkillTip.LoadAnimData("/anim/skilltip.anu");
        GTR.AnimSkillTip.LoadAnimImg(0,GUI.readImgFormFile("/anim/skilltip.png"));
        GTR.AnimSkillTipObj=new GAnimObj(GTR.AnimSkillTip);

        GTR.AnimXX=new GAnim();//旋星
        GTR.AnimXX.LoadAnimData("/anim/xx.anu");
        GTR.AnimXX.LoadAnimImg(0,GUI.readImgFormFile("/anim/xx.png"));
        GTR.AnimXXObj=new GAnimObj(GTR.AnimXX);
        // This object starts on action 1, while the other objects start on action 0.
        // AnimSkillTipObj is not started here.
        GTR.AnimXXObj.StartAction(1);

        GTR.AnimTipEff=new GAnim();//提示特效
        GTR.AnimTipEff.LoadAnimData("/anim/eff2.anu");
        GTR.AnimTipEff.LoadAnimImg(0,GUI.readImgFormFile("/anim/eff2.png"));
        GTR.AnimTipEffObj=new GAnimObj(GTR.AnimTipEff);

        GTR.AnimTipEffObj.StartAction(0);
        //////////////////////////////////////////////////
    }

    /**
     * Touch moves are handled only in states 18 and 19, so sm must already be set before either
     * state is entered.
     */
    public void DoPointMove(int x,int y){
        if((GameState==18)||(GameState==19)){
            int kid=ui.PointScreen(38,x,y);
            // A negative kid means no control was hit, and the direction keys keep their previous
            // values.
            if(kid>=0){
                // On a hit, all four direction keys are cleared first, so at most one direction is
                // ever held; kid 0 runs sm.DoOK and leaves all four cleared.
                GTR.KeyU=0;
                GTR.KeyD=0;
                GTR.KeyL=0;
                GTR.KeyR=0;
                if(kid==0)
                    sm.DoOK();
                else if(kid==1)
                    GTR.KeyU=1;
                else if(kid==2)
                    GTR.KeyD=1;
                else if(kid==3)
                    GTR.KeyL=1;
                else if(kid==4)
                    GTR.KeyR=1;
            }
        }
    }
}
