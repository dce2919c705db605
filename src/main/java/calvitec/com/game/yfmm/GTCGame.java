/*
 * Runs the whole game on top of the shared GTR tables and the scene object sm. Create loads the
 * text tables, images, animations, UI layouts and mini-games, then shows the logo and reads the
 * save header. Each frame the host calls Update for logic and Draw for rendering. Touches arrive
 * through DoPoint (press), DoPointMove (drag) and FreePoint (release, which turns a long enough
 * slide into a swipe for DragPoint). The GameState number picks the branch in all of these
 * methods, and SetGameState runs per-state setup before switching. gmSave, gmLoad, gmSaveHead and
 * gmLoadHead keep the header in record store SaveName[0] and full games in the higher-numbered
 * stores, using a fixed field order.
 */
package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.loon.framework.android.game.core.store.RecordStore;

class GTCGame{
    //---存储相关
    public static GSaveFileHead SaveHead;
    /**
     * Not assigned in this class; it must be non-null before the title state (2) is entered,
     * because SetGameState(2) calls snd.PlayBmg(0).
     */
    public static GMusicManager snd;
    /**
     * Read by DoPoint, Update, Draw and DragPoint to pick their branch. Some handlers assign it
     * directly instead of calling SetGameState, which skips that state's setup on purpose so the
     * current selection survives.
     */
    public short GameState   =0;//当前状体 (游戏的模式)
    public short GameStaBak  =0;
    public GUI gg;
    /**
     * Scene and role data for the current game. InitGame replaces it, and SetGameState(2) drops it
     * to null, so handlers for play states assume a game is loaded.
     */
    public GTMSence sm;
    public GTCUI ui;
    public GTGUnLock LockGame;
    public GTGFruitMachine FMGame;
    public GTGFishing FishGame;
    public GParticle Weather;
    /**
     * Labels for the skill dialogs: DrawMenuSkillAuto draws entries 0 and 1, and DrawMenuSkillHand
     * draws one entry per row of layout 7, so that layout may have at most five rows.
     */
    public static String strSkillOpt[]={"返回","修炼","设为技能1","设为技能2","设为技能3"};
    /**
     * Zero-based slot picked in the load or save list; the record store used is SaveName[SaveSel +
     * 1], so slot 0 maps to store 1 and store 0 stays reserved for the header.
     */
    public int SaveSel =0;//读取记录的档次
    /**
     * Option index returned by layout 28 in state 15: 0 to 3 choose which of Data[19] to Data[22]
     * the level-up raises; other values change nothing.
     */
    public int LevupSel=0;//当前升级的角色
    public int ItemInd;  //拾到物品的ID

    /**
     * Frames since the battle result screen opened. Update sets it to 0 when entering state 14 and
     * adds one per frame; DrawWarResult reveals a row every 10 frames, and DoPoint accepts the
     * closing tap only at 90 or more.
     */
    public int ResultTime=0;
    /**
     * Press position saved by DoPoint; FreePoint compares the release point with it to tell a tap
     * from a swipe.
     */
    private int TStaX;
    private int TStaY;
    /**
     * Zeroed whenever SetGameState(25) opens the trade screen.
     */
    public int TradeX,TradeY;
    public int GameBuyID=0;//成功购买的商品
    /**
     * Maps fun-shop slots 1 to 12 (GTR.shopSelObj) to item IDs; DrawShopFun draws itid[1..12], and
     * entry 0 is never selected because shopSelObj starts at 1 and is only set from 1 to 12.
     */
    private int itid[]={0,164,165,40,166,169,159,158,123,112,111,167,168};
    /**
     * Labels indexed 1 to 18 by DrawMenuInfo, in the order of its stat rows and buttons; entry 0
     * is not drawn.
     */
    private String InfoTitle[]={"\u65e0\u540d", "\u7ecf\u9a8c", "\u751f\u547d", "\u7cbe\u529b", "\u5386\u7ec3",
            "\u4f53\u8d28", "\u529b\u91cf", "\u667a\u529b", "\u9b45\u529b", "\u653b", "\u9632", "\u95ea", "\u66b4",
            "\u7b49\u7ea7", "\u5173\u7cfb", "\u9635\u5f62", "\u90e8\u961f", "\u5347\u7ea7", "\u89e3\u6563"};
    /**
     * Record store names: entry 0 stores the header written by gmSaveHead, and entries 1 and up
     * store whole games written by gmSave(index).
     */
    public String SaveName[]={"GTSHJ_YF0","GTSHJ_YF1","GTSHJ_YF2","GTSHJ_YF3","GTSHJ_YF4"};

    /**
     * Load order matters: the text tables first, then plain images, then animations that take
     * those images as sheets, then the UI. The save header object is created just before
     * gmLoadHead fills it.
     */
    public void Create(){
        /////////////////////////////////////////////////////////////////////////////////
        gg=new GUI();
        //注意读取次序 ,数组要先生成,才可以读数据。
        //字符，然后图像，关键帧动画，。。
        ////////////////////////////////////////////////////////////////////////////
        LoadGameStr();
        // LoadGameAnim uses GTR.ImageGY and ImageGY2 as sheets for the attack effects, so this
        // call must come first.
        LoadGameImage(); //普通的图像
        LoadGameAnim();  //关键帧动画
        // Built after the shared images load, and given extra sheets in anim slots 1 to 5 below;
        // the layout ids used with ui.PointScreen and ui.uiInfo throughout this class refer to
        // this file's layouts.
        ui=new GTCUI();
        ui.Create(this,GTR.strUIDir+"ui.anu",GTR.strUIDir+"ui.png");
        ui.animUi.LoadAnimImg(1,GUI.readImgFormFile(GTR.strUIDir+"ui2.png"));
        ui.animUi.LoadAnimImg(2,GUI.readImgFormFile(GTR.strUIDir+"ui3.png"));
        ui.animUi.LoadAnimImg(3,GUI.readImgFormFile(GTR.strUIDir+"uiwar1.png"));
        ui.animUi.LoadAnimImg(4,GUI.readImgFormFile(GTR.strUIDir+"uiwar2.png"));
        // Kept in GTR as well as loaded into slot 5, because Draw cuts the direction pad and fire
        // button straight out of this image with DrawRegion.
        GTR.ImgUI2=GUI.readImgFormFile(GTR.strUIDir+"bnt.png");
        ui.animUi.LoadAnimImg(5,GTR.ImgUI2);
        // Draw and paintTitle show the first icon while snd.Lev is above 0 and the second while
        // music is off.
        GTR.ImgSndIcon =GUI.readImgFormFile(GTR.strUIDir+"snd.png");
        GTR.ImgSndIcon2=GUI.readImgFormFile(GTR.strUIDir+"snd2.png");
        ////////////////////////////////////////////////////////////////////////////
        LockGame=new GTGUnLock();
        FMGame  =new GTGFruitMachine();
        FishGame=new GTGFishing("/anim/yu.anu","/anim/yu.png");
        Weather=new GParticle("/sys/pa.png");
        
        
        // State 1 only resets tickcnt; paintLogo moves to the title once tickcnt passes 40.
        SetGameState((short)1);
        // Must exist before gmLoadHead, which writes into its arrays. If no header store exists
        // yet, gmLoadHead catches the failure and the defaults from the constructor stay.
        SaveHead=new GSaveFileHead();
        gmLoadHead(); //读取存档信息
        /////////////////////////////////////////////////////////////////////////////////
    }
    private void LoadMobileDef(){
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
     * Except for help and about, each table is read by LoadStrFromFile into the shared GUI.strFile
     * and split by Str2Array. Each load must therefore be directly followed by its split, because
     * the next load overwrites strFile.
     */
    private void LoadGameStr(){
        GTR.strHelp=GUI.LoadStrFromFile("/sys/he.pp");
        // No /sys/ab.pp is shipped: only state 7, which no line enters, reads strAbout (null).
        GTR.strAbout=GUI.LoadStrFromFile("/sys/ab.pp");
        
        // Each GTR table is indexed by game IDs elsewhere, for example ItemName by item ID in
        // DrawMenuItem and NpcName by NPC type in DrawMenuInfoArmy.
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
    /**
     * Names ending in GTR.strTail get a suffix chosen outside this class; the others are fixed PNG
     * resources. All are loaded once and shared through GTR.
     */
    private void LoadGameImage(){
        GTR.ImageGY=GUI.readImgFormFile("/man/gy"+GTR.strTail);
        GTR.ImageGY2=GUI.readImgFormFile("/man/gy2"+GTR.strTail);
        GTR.ImgItems=GUI.readImgFormFile("/pic/items"+GTR.strTail);//图标
        GTR.ImgWorldMap=GUI.readImgFormFile("/pic/map"+GTR.strTail);
        GTR.ImgAchm0=GUI.readImgFormFile("/pic/achm0"+GTR.strTail);
        GTR.ImgAchm1=GUI.readImgFormFile("/pic/achm1"+GTR.strTail);
        // Item icon used when an item has no valid picture.
        GTR.ImgItemNull=GUI.readImgFormFile("/pic/itic.png");//无效物品
        GTR.ImgNum0=GUI.readImgFormFile("/pic/num0.png");
        GTR.ImgNum1=GUI.readImgFormFile("/pic/num1.png");
        GTR.ImgNum2=GUI.readImgFormFile("/pic/num2.png");
        GTR.ImgNum3=GUI.readImgFormFile("/pic/num3.png");
        GTR.ImgNum4=GUI.readImgFormFile("/pic/num4.png");
        GTR.ImgNum5=GUI.readImgFormFile("/pic/num5.png");
        GTR.ImgNum6=GUI.readImgFormFile("/pic/num6.png");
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
        // DrawMenuSkill indexes this array with GTR.SkillId values, so every skill ID shown must
        // be below 50; icon 0 is also drawn over skills the role has not learned.
        for(int ii=0;ii<GTR.ImgSkillIcon.length;ii++){
            GTR.ImgSkillIcon[ii]=GUI.readImgFormFile("/skill/"+String.valueOf(ii)+GTR.strTail);
        }
        // One marker per skill slot: DrawMenuSkill draws ImgSK[n] on a skill icon when that skill
        // equals sm.Role.Data[25 + n].
        GTR.ImgSK=new LImage[3];
        GTR.ImgSK[0]=GUI.readImgFormFile("/pic/sk1.png");
        GTR.ImgSK[1]=GUI.readImgFormFile("/pic/sk2.png");
        GTR.ImgSK[2]=GUI.readImgFormFile("/pic/sk3.png");
        ////////////物品盒子
        GTR.ImgItemBox=new LImage[4];
        // Four frames cycled by DrawMenuItem as ItbTime % 4 while ItbTime is below 5, so a page
        // change plays frames 0, 1, 2, 3, 0 and then stops.
        GTR.ImgItemBox[0]=GUI.readImgFormFile(GTR.strUIDir+"itb1.png");
        GTR.ImgItemBox[1]=GUI.readImgFormFile(GTR.strUIDir+"itb2.png");
        GTR.ImgItemBox[2]=GUI.readImgFormFile(GTR.strUIDir+"itb3.png");
        GTR.ImgItemBox[3]=GUI.readImgFormFile(GTR.strUIDir+"itb4.png");
    }
    /**
     * Loads each table only while it is still null, so a second new game or load reuses the arrays
     * already in memory. InitGame calls this before gmLoad, which writes saved values into
     * PowerDef and SenceDefine.
     */
    private void LoadGameData(){
        if(GTR.NpcDefine==null){
            GTR.NpcDefine=GD.CreateList("/db/NpcDef.dat");
            // One longer than the number of NPC definitions, so an index equal to the row count
            // still fits.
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
        // Slots 1 to 15 are replaced by the FT and FS files; slot 0 keeps the allocated 15 by 15
        // grid. DrawFormationExample bounds its loops by the size of Fmt[0], so each loaded grid
        // must be at least 15 by 15.
        if((GTR.Fmt==null)||(GTR.FmtStand==null)){ //阵法
            int Size[]={16,15,15};
            GTR.Fmt=new byte[Size[0]][Size[1]][Size[2]];
            GTR.FmtStand=new byte[Size[0]][Size[1]][Size[2]];
            // Example: i = 3 reads FT3.fmt into Fmt[3] and FS3.fmt into FmtStand[3].
            for(int i=1;i<=15;i++){
                GTR.Fmt[i]=GD.CreateListByte("/db/FT"+String.valueOf(i)+".fmt");
                GTR.FmtStand[i]=GD.CreateListByte("/db/FS"+String.valueOf(i)+".fmt");
            }
        }    
    }
    private void LoadGameAnim(){
        //人物动画
        GTR.AnimXD=new GAnim[20];
        // Entries 1 to 10 of a 20-slot array are filled and entry 0 stays null, so callers must
        // index these from 1.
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

        // Battle animations 1 to 4; entry 0 stays null.
        GTR.AnimWar=new GAnim[10];
        GTR.AnimWar[1]=new GAnim();
        GTR.AnimWar[1].LoadAnimData("/man/ZD1.anu");
        GTR.AnimWar[2]=new GAnim();
        GTR.AnimWar[2].LoadAnimData("/man/ZD2.anu");
        GTR.AnimWar[3]=new GAnim();
        GTR.AnimWar[3].LoadAnimData("/man/ZD3.anu");
        GTR.AnimWar[4]=new GAnim();
        GTR.AnimWar[4].LoadAnimData("/man/ZD4.anu");

        // Empty arrays for NPC portraits and pictures; they are filled later, outside this method.
        GTR.ImgNpcHD=new LImage[100];
        GTR.ImgNpcBD=new LImage[50];
        GTR.ImgNpcXHD=new LImage[100];//小头像
        GTR.ImgNpcXBD=new LImage[100];
        GTR.ImgNpcWP=new LImage[50];
        GTR.ImgNpcHR=new LImage[20];

        //战斗时的特效
        GTR.AnimEff=new GAnim();
        // Both effect animations draw from the sheets loaded by LoadGameImage, which is why that
        // method runs first in Create.
        GTR.AnimEff.LoadAnimData("/man/EffAttack.anu");
        GTR.AnimEff.LoadAnimImg(0,GTR.ImageGY);
        GTR.AnimEffNpc=new GAnim();
        GTR.AnimEffNpc.LoadAnimData("/man/EffNpcWar.anu");
        GTR.AnimEffNpc.LoadAnimImg(0,GTR.ImageGY2);

        //////////////////////////////////////////////////
        GTR.ImgSkillAnim=GUI.readImgFormFile("/anim/skillanim.png");
        // Indexes 1 to 3 match GTR.SKillMKID, which DrawSkillMake uses to pick
        // AnimSkillObj[SKillMKID] during the making animation; entry 0 stays null.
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
        // Each object is started once here so its first frame is ready when the skill-make screen
        // first draws it.
        GTR.AnimSkillObj=new GAnimObj[4];
        GTR.AnimSkillObj[1]=new GAnimObj(GTR.AnimSkill[1]);
        GTR.AnimSkillObj[1].StartAction(0);
        GTR.AnimSkillObj[2]=new GAnimObj(GTR.AnimSkill[2]);
        GTR.AnimSkillObj[2].StartAction(0);
        GTR.AnimSkillObj[3]=new GAnimObj(GTR.AnimSkill[3]);
        GTR.AnimSkillObj[3].StartAction(0);

        // Tip and star animations each share one GAnim definition with one GAnimObj player.
        GTR.AnimSkillTip=new GAnim();//技能提示
        GTR.AnimSkillTip.LoadAnimData("/anim/skilltip.anu");
        GTR.AnimSkillTip.LoadAnimImg(0,GUI.readImgFormFile("/anim/skilltip.png"));
        GTR.AnimSkillTipObj=new GAnimObj(GTR.AnimSkillTip);

        GTR.AnimXX=new GAnim();//旋星
        GTR.AnimXX.LoadAnimData("/anim/xx.anu");
        GTR.AnimXX.LoadAnimImg(0,GUI.readImgFormFile("/anim/xx.png"));
        GTR.AnimXXObj=new GAnimObj(GTR.AnimXX);
        // DrawMenuSkill plays this star while RunFlag is set and restarts action 1 when training
        // is held (KeyXL) after the previous run ends.
        GTR.AnimXXObj.StartAction(1);

        GTR.AnimTipEff=new GAnim();//提示特效
        GTR.AnimTipEff.LoadAnimData("/anim/eff2.anu");
        GTR.AnimTipEff.LoadAnimImg(0,GUI.readImgFormFile("/anim/eff2.png"));
        GTR.AnimTipEffObj=new GAnimObj(GTR.AnimTipEff);

        // Started here so the tip effect is already running the first time it is drawn.
        GTR.AnimTipEffObj.StartAction(0);
        //////////////////////////////////////////////////
    }

    /**
     * Called while a finger slides in states 18 and 19. It hit-tests the pad layout 38 again, so
     * sliding onto another arrow switches direction. Unlike DoPoint it does not set KeyF and does
     * not add to KeyL2 or KeyR2.
     */
    public void DoPointMove(int x,int y){
        if((GameState==18)||(GameState==19)){
            int kid=ui.PointScreen(38,x,y);
            if(kid>=0){
                // On a hit, all four direction keys are cleared first, so at most one direction is
                // ever held; kid 0 runs sm.DoOK (in battle, the attack) and leaves all four cleared.
                GTR.KeyU=0;
                GTR.KeyD=0;
                GTR.KeyL=0;
                GTR.KeyR=0;
                if(kid==0&&GameState==19)
                    sm.War.DoAttack(sm.Role);
                else if(kid==0)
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


    // Handles a touch at (x, y) according to the current game state.
    public void DoPoint(int x, int y){

    	// Saved before any other branch, so even a tap that only ends a pause gives FreePoint a
    	// start point.
    	TStaX = x;
    	TStaY = y;

    	/******************	暂停游戏	******************/
    	if ( GTP.Pause > 0 ){
    		// A pause takes priority: the tap only resumes play and music and is not passed on to
    		// the current screen.
    		GTP.Pause = 0;
    		snd.PlayBmg();
    	}else if ( GTR.SMSFlag == 2 ){
    		// SMSFlag 2 swallows exactly one tap and clears itself; case 34 sets the flag to 1
    		// first.
    		GTR.SMSFlag = 0;
    	}else{
    	  // Each state hit-tests its own layout with ui.PointScreen(layout, x, y), which returns
    	  // the index of the option touched. The handlers treat a negative result as no hit, and
    	  // states without a case ignore taps.
    	  switch ( GameState ){

    		case 2:
    		{
    			// Title menu: 0 new game, 1 load list (9), 2 music toggle, 3 help (3), 4
    			// achievements (72).
    			int kid = ui.PointScreen ( 14, x, y );
    			switch ( kid ){
    				case 0:
    					InitGame ( 0 );
    				break;
    				case 1:
    					SetGameState ( (short) 9 );
    				break;
    				case 2:
    					// A level below 1 counts as off: turning on sets level 5 and plays,
    					// turning off sets 0 and stops. State 18 option 7 uses the same toggle.
    					if ( snd.Lev < 1 ){
    						snd.Lev = 5;
    						snd.PlayBmg();
    					}else{
    						snd.Lev = 0;
    						snd.StopBmg();
    					}
    				break;
    				case 3:
    					SetGameState ( (short) 3 );
    				break;
    				case 4:
    					SetGameState ( (short) 72 );
    				break;
    				default:
    				break;
    			}
    		break;
    		}

    		// Screens opened from the title (3, 5, 7) return to the title, while the in-game
    		// copies (4, 6, 20) below return to play, so one screen serves both places.
    		case 3:
    		case 5:
    		case 7:
    		{
    		    int kid = ui.PointScreen ( 16, x, y );
    		    if ( kid == 0 ){
    		    	SetGameState ( (short) 2 );
    		    }
    		break;
    		}

    		case 4:
    		case 6:
    		case 20:
    		{
    			int kid = ui.PointScreen ( 16, x, y );
    			if ( kid == 0 ){
    				SetGameState ( (short) 18 );
    			}
    		break;
    		}

    		// Load list: option 0 goes back, and option k picks slot k - 1. Example: k = 2 sets
    		// SaveSel 1, and a used slot then loads record store SaveName[2] through InitGame(1).
    		case 9:
    		{
    		    int kid = ui.PointScreen ( 16, x, y );
    		    if ( kid == 0 ){
    		    	SetGameState ( (short) 2 );
    		    }else if ( kid > 0 ){
    		    	SaveSel = kid - 1;
    		    	// A zero used flag means the slot was never saved, so the "empty slot" notice
    		    	// (10) opens instead of a load.
    		    	if ( SaveHead.fHead[SaveSel][1] == 0 )
    	              { SetGameState ( (short) 10 ); }
    	            else
    	               InitGame ( 1 );
    		    }
    		break;
    		}

    		case 10:
    		{
    			int kid = ui.PointScreen( 21, x, y );
    			if ( kid == 0 ){
    				SetGameState ( (short) 9 );
    			}
    		break;
    		}

    		// Save list: an empty slot is written at once and confirmed (13); a used slot first
    		// asks whether to overwrite (12).
    		case 11:
    		{
    			int kid = ui.PointScreen ( 16, x, y );
    	        if ( kid == 0 )
    	            SetGameState ( (short) 18 );
    	        else if ( kid > 0 )
    	           {
    		        SaveSel = kid - 1;
    		        if ( SaveHead.fHead[SaveSel][1] == 0 )
    		           {
    			        gmSave ( SaveSel + 1 );
    			        SetGameState ( (short) 13 );
    			    }
    		        else
    		            SetGameState ( (short) 12 );
    		    }
    		break;
    		}

    		case 12:
    		{
    			int kid = ui.PointScreen ( 20, x, y );
    	        if ( kid == 0 )
    	           {
    		        // The overwrite was confirmed, so the slot chosen in state 11 is written now.
    		        gmSave ( SaveSel + 1 );
    		        SetGameState( (short) 13 );
    		    }
    	        else if ( kid == 1 )
    	            SetGameState( (short) 18 );
    		break;
    		}

    		case 13:
    		{
    			int kid = ui.PointScreen ( 21, x, y );
    	        if ( kid == 0 )
    	            SetGameState( (short) 18 );
    		break;
    		}

    		case 14:
    			// The tap is accepted only once every result row is shown (ResultTime 90 or more)
    			// and while the flag is still 2 (win) or 3. Multiplying by ten leaves that range,
    			// so neither this branch nor Update's state-19 check handles the same result
    			// twice.
    			if ( ResultTime >= 90 && ( GTR.WarFlg == 2 || GTR.WarFlg == 3 ) ){
    				GTR.WarFlg *= 10;
    				sm.WarIsEnd();
    			}
    	    break;

            case 15:
            	// Level-up choice after a partner gains a level in state 58. Each option raises
            	// one base stat by one and recomputes final values with SetFinalValue before
            	// anything reads them.
            	LevupSel = ui.PointScreen(28, x, y);
                if ( LevupSel == 0 )
                {
                	sm.Man[GTR.LevupManSID].Data[19]++;
                	GTMSence.SetFinalValue(sm.Man[GTR.LevupManSID]);
                	//恢复HP值
                	sm.Man[GTR.LevupManSID].Data[34] = sm.Man[GTR.LevupManSID].Data[44];
                    // For a partner the state is set directly to 51, skipping SetGameState(51),
                    // which would reset the selected man and the menu choice back to the role.
                    if ( GTR.LevupManSID == sm.Role.Info[0] )
                        SetGameState ( (short) 18 );
                    else
                        GameState = 51;
                }
                else if ( LevupSel == 1 )
               {
                   	sm.Man[GTR.LevupManSID].Data[20]++;
                   	GTMSence.SetFinalValue(sm.Man[GTR.LevupManSID]);
                     if ( GTR.LevupManSID == sm.Role.Info[0] )
                         SetGameState ( (short) 18 );
                     else
                         GameState = 51;
               }
                else if ( LevupSel == 2 )
               {
                   	sm.Man[GTR.LevupManSID].Data[21]++;
                   	GTMSence.SetFinalValue(sm.Man[GTR.LevupManSID]);
                   //恢复MP值
                   	sm.Man[GTR.LevupManSID].Data[35] = sm.Man[GTR.LevupManSID].Data[45];
                     if ( GTR.LevupManSID == sm.Role.Info[0] )
                         SetGameState ( (short) 18 );
                     else
                         GameState = 51;
              }
                else if ( LevupSel == 3 )
               {
                   	sm.Man[GTR.LevupManSID].Data[22]++;
                   	GTMSence.SetFinalValue(sm.Man[GTR.LevupManSID]);
                     if ( GTR.LevupManSID == sm.Role.Info[0] )
                         SetGameState ( (short) 18 );
                     else
                         GameState = 51;
               }
            break;

            case 16:
            {
            	int kid = ui.PointScreen(20, x, y );
                if ( kid == 0 )
                {
                    // Only raises the exit flag; the host loop outside this class acts on it.
                    GTR.ExitGame = 1;
                }
                else if ( kid == 1 )
               {
                    // Assigned directly: the title image is still loaded from state 16, which
                    // draws the title under the dialog.
                    GameState = 2;
               }
            break;
            }

    		case 18:
    		{
    			 // While a script runs it takes every tap, and neither the pad nor the menu bar
    			 // sees it.
    			 if ( sm.Script.IsRun() )
                 {
                  sm.Script.DoPoint(ui, x, y);
                  break;
                 }

    			 // The pad (layout 38) is tested before the menu bar (layout 17); a pad hit ends
    			 // handling with the break below.
    			 int kid = ui.PointScreen(38, x, y);

                 if ( kid >= 0 )
                   {
                    GTR.KeyU = 0;
                    GTR.KeyD = 0;
                    GTR.KeyL = 0;
                    GTR.KeyR = 0;
                    if ( kid == 0 )
                   {
                        sm.DoOK();
                        // Set after DoOK so the fire button draws pressed until FreePoint clears
                        // it on release.
                        GTR.KeyF = 1;
                   }
                    else if ( kid == 1 )
                        GTR.KeyU = 1;
                    else if ( kid == 2 )
                        GTR.KeyD = 1;
                    else if ( kid == 3 )
                   {
                        GTR.KeyL = 1;
                        // KeyL2 and KeyR2 add up per tap by GTR.SpudDT; FreePoint does not clear
                        // them, unlike the plain direction flags.
                        GTR.KeyL2 += GTR.SpudDT;
                   }
                     else if ( kid == 4 )
                   {
                        GTR.KeyR = 1;
                        GTR.KeyR2 += GTR.SpudDT;
                   }
                    break;
                   }
                 // Menu bar: 0 party (51), 1 skills (60), 2 items (63), 3 missions (71), 4 map
                 // (20), 5 shop (37), 7 music; other results do nothing.
                 switch ( ui.PointScreen(17, x, y) )
                   {
                     case 0:
                    	 SetGameState ( (short) 51 );
                     break;
                     case 1:
                    	 SetGameState( (short) 60 );
                     break;
                     case 2:
                    	 SetGameState( (short) 63 );
                     break;
                     case 3:
                    	 SetGameState( (short) 71 );
                     break;
                     case 4:
                    	 SetGameState( (short) 20 );
                     break;
                     case 5:
                    	 SetGameState( (short) 37 );
                     break;
                     case 7:
                    	 if ( snd.Lev < 1 )
	               			{
	               			 snd.Lev = 5;
	               			 snd.PlayBmg();
	               			}
	                	 else
	               		    {
	                		 snd.Lev = 0;
	                		 snd.StopBmg();
	                	    }
                     break;
                     default:
                     break;
                   }
    		break;
    		}

    		case 19:
    		{
    			// While the order panel is open it takes every tap. Options 0 to 11 set OrdPad[kid
    			// / 3] = kid % 3; for example kid 7 sets OrdPad[2] to 1.
    			if ( sm.War.ShowOrd )
    			{
    				int kid = ui.PointScreen(25, x, y);
    				if ( kid == 0 )
    					sm.War.OrdPad[0] = 0;
    				else if ( kid == 1 )
    					sm.War.OrdPad[0] = 1;
    				else if ( kid == 2 )
    					sm.War.OrdPad[0] = 2;
    				else if ( kid == 3 )
    					sm.War.OrdPad[1] = 0;
    				else if ( kid == 4 )
    					sm.War.OrdPad[1] = 1;
    				else if ( kid == 5 )
    					sm.War.OrdPad[1] = 2;
    				else if ( kid == 6 )
    					sm.War.OrdPad[2] = 0;
    				else if ( kid == 7 )
    					sm.War.OrdPad[2] = 1;
    				else if ( kid == 8 )
    					sm.War.OrdPad[2] = 2;
    				else if ( kid == 9 )
    					sm.War.OrdPad[3] = 0;
    				else if ( kid == 10 )
    					sm.War.OrdPad[3] = 1;
    				else if ( kid == 11 )
    					sm.War.OrdPad[3] = 2;
    				else if ( kid == 12 )
    				{
    					// Closing the panel this way opens the charge dialog (26) by direct
    					// assignment, which keeps the battle state untouched.
    					sm.War.ShowOrd = false;
    					GameState = 26;
    				}
    				else if ( kid == 13 )
    				{
    					// Applies the chosen orders to the army before the panel closes.
    					sm.War.OrdToArmy();
    					sm.War.ShowOrd = false;
    				}
    				else if ( kid == 14 )
    					sm.War.OrdPad[4] = 0;
    				else if ( kid == 15 )
    					sm.War.OrdPad[5] = 1;
    				else if ( kid == 16 )
    					sm.War.OrdPad[6] = 2;
    				break;
    			}
    			// Pad handling matches state 18, except that the centre button attacks through
    			// sm.War.DoAttack instead of DoOK.
    			int kid = ui.PointScreen(38, x, y);
    			if ( kid >= 0 )
    			{
    				GTR.KeyU = 0;
    				GTR.KeyD = 0;
    				GTR.KeyL = 0;
    				GTR.KeyR = 0;
    				if ( kid == 0 )
    				{
    					sm.War.DoAttack(sm.Role);
    					GTR.KeyF = 1;
    				}
    				else if ( kid == 1 )
    					GTR.KeyU = 1;
    				else if ( kid == 2 )
    					GTR.KeyD = 1;
    				else if ( kid == 3 )
    				{
    					GTR.KeyL = 1;
    					GTR.KeyL2 += GTR.SpudDT;
    				}
    				else if ( kid == 4 )
    				{
    					GTR.KeyR = 1;
    					GTR.KeyR2 += GTR.SpudDT;
    				}
    				break;
    			}
    			// The battle skill bar is tested only when the pad was missed: 0 opens the order
    			// panel, 1 to 3 big attacks with that number, 4 holds KeyE, and 5 switches weapon
    			// type.
    			kid = ui.PointScreen(24, x, y);
    			if ( kid == 0 )
    			{
    				GTR.TechFlag[13] = 1;
    				sm.War.ShowOrd = true;
    			}
    			else if ( kid == 1 )
    				sm.War.DoAttackBig(sm.Role, 1);
    			else if ( kid == 2 )
    				sm.War.DoAttackBig(sm.Role, 2);
    			else if ( kid == 3 )
    				sm.War.DoAttackBig(sm.Role, 3);
    			else if ( kid == 4 )
    				GTR.KeyE = 1;
    			else if ( kid == 5 )
    			{
    				// Switching weapon type also releases the fire and KeyE flags, so no held
    				// attack carries over to the new weapon.
    				sm.War.DoSwitchWeapType(sm.Role);
    				GTR.KeyF = 0;
    				GTR.KeyE = 0;
    				GTR.TechFlag[11] = 1;
    			}
    		break;
    		}

    		case 21:
    		{
    			// InputWordKey(4) returns 1 when the name is accepted, 2 when it is too long and 3
    			// when it is empty.
    			int i = GUI.InputWordKey(4);
    			if ( i == 1 )
    			{
    				// The player's role is NPC 19 (InitGame passes 19 to InitRoleData), so its
    				// name table entry gets the input too.
    				GTR.NpcName[19] = GUI.InputStr;
    				GTR.RoleName = GUI.InputStr;
    				SetGameState( (short) 32 );
    				GUI.FreeWordInput();
    				System.gc();
    			}
    			else if ( i == 2 )
    				GUI.TipString("不能输入再多字了");
    			else if ( i == 3 )
    				GUI.TipString("至少要输入一个字");
    		break;
    		}

    		// Both mini-games only take the tap here; Update reads their results each frame and
    		// returns to play.
    		case 23:
    			LockGame.KeyDoOk();
    		break;

    		case 24:
    		   FMGame.KeyDoOK();
    		break;

    		case 25:
    			// TradeStep 0 is browsing, 1 the confirm-deal dialog and 2 the confirm-cancel
    			// dialog; each step hit-tests a different layout.
    			if ( GTR.TradeStep == 0 )
    			{
    				int kid = ui.PointScreen(27, x, y);
    				if ( kid == 0 )
    					GTR.TradeStep = 2;
    				else if ( kid > 0 && kid < 11 )
    				{
    					// Two taps buy an item: the first tap on a slot selects it and shows its
    					// note, and a second tap on the same slot buys it. Example: kid 3 selects
    					// index 2, and kid 3 again calls BuyItem(2).
    					if ( GTR.SelItemInd != kid - 1 )
    					{
    						GTR.SelItemInd = kid - 1;
    						sm.GetItemNote(sm.trade.Item[0].GetItemID(kid - 1), 0);
    						// A slot whose item ID is 0 or less shows no "selected" tip.
    						if ( sm.trade.Item[0].GetItemID(kid - 1) > 0 )
    							GUI.TipString("已选中一个物品！再点一次进行购买！");
    					}
    					else if ( sm.trade.BuyItem(GTR.SelItemInd) == 1 )
    						GUI.TipString(GTR.strPackIsFull);
    					else
    						sm.GetItemNote(sm.trade.Item[0].GetItemID(GTR.SelItemInd), 0);
    				}
    				else if ( kid == 11 )
    					GTR.TradeStep = 1;
    			}
    			else if ( GTR.TradeStep == 1 )
    			{
    				int kid = ui.PointScreen(20, x, y);
    				if ( kid == 0 )
    				{
    					GTMItem items = null;
    					// TradeType 1 to 3 chooses the shop stock handed to Done; any other value
    					// passes null.
    					switch ( GTR.TradeType )
    					{
    						case 1:
    							items = sm.ShopWeapon;
    						break;
    						case 2:
    							items = sm.ShopMedic;
    						break;
    						case 3:
    							items = sm.ShopOther;
    						break;
    						default:
    						break;
    					}
    					// A result of 2 means the money does not cover the deal, so the player
    					// returns to browsing with the selection kept.
    					if ( sm.trade.Done(items, sm.Role.Item) == 2 )
    					{
    						GUI.TipString(GTR.strMoneyNotEnough);
    						GTR.TradeStep = 0;
    					}
    					else
    					{
    						// The big tip shows only when MoneyF is nonzero; the role's money is
    						// then replaced by the trade's result MoneyR.
    						if ( sm.trade.MoneyF != 0 )
    							GUI.TipStringBig(GTR.strTradeDone);
    						sm.RoleMoney = sm.trade.MoneyR;
    						SetGameState( (short) 18 );
    					}
    				}
    				else
    					GTR.TradeStep = 0;
    			}
    			else if ( GTR.TradeStep == 2 )
    			{
    				// Confirming the cancel leaves the trade without calling Done, so RoleMoney is
    				// not touched.
    				int kid = ui.PointScreen(20, x, y);
    				if ( kid == 0 )
    				{
    					GTR.TradeStep = 0;
    					SetGameState( (short) 18 );
    				}
    				else
    					GTR.TradeStep = 0;
    			}
    		break;

    		case 26:
    		{
    			int kid = ui.PointScreen(20, x, y);
    			if ( kid == 0 )
    			{
    				// The charge command 3 goes to groups 5, 1, 2, 3 and 4, and the formation
    				// bonuses are set to 0; the dialog text drawn in state 26 warns the player
    				// about this.
    				sm.War.AmmySpud = true;
    				sm.War.Command(0, 5, 3);
    				sm.War.Command(0, 1, 3);
    				sm.War.Command(0, 2, 3);
    				sm.War.Command(0, 3, 3);
    				sm.War.Command(0, 4, 3);
    				sm.War.LFAtt = 0;
    				sm.War.LFDef = 0;
    				sm.War.LFSpd = 0;
    				GTR.TechFlag[14] = 1;
    				// Direct assignment back to battle so the battle state is not reset.
    				GameState = 19;
    			}
    			else if ( kid == 1 )
    				GameState = 19;
    		break;
    		}

    		// Recruiting: kids 0, 1 and 3 set which input field is active and send a key code to
    		// sm.InNum; kid 2 confirms.
    		case 27:
    		{
    			int kid = ui.PointScreen(26, x, y);
    			if ( kid == 0 )
    			{
    				sm.InNum.Sel = 0;
    				sm.InNum.DoKey(15);
    			}
    			else if ( kid == 1 )
    			{
    				sm.InNum.Sel = 0;
    				sm.InNum.DoKey(14);
    			}
    			else if ( kid == 3 )
    			{
    				sm.InNum.Sel = 1;
    				sm.InNum.DoKey(16);
    			}
    			else if ( kid == 2 )
    			{
    				sm.InNum.Sel = 2;
    				// A count of 0 buys nothing, but the screen closes either way.
    				if ( sm.InNum.Val > 0 )
    				{
    					sm.BuyArmy(GTR.MasterType, GTR.MasterID, sm.InNum.Val);
    					GUI.TipStringBig("成功招募士兵！");
    				}
    				SetGameState( (short) 18 );
    			}
    		break;
    		}

    		case 28:
    		case 29:
    		case 30:
    			// SKillMKState 0 is the list, where option 8 asks for confirmation; state 1 is the
    			// confirm dialog. Update calls SKillMakeRun every frame in states 28 to 30.
    			if ( GTR.SKillMKState == 0 )
    			{
    				int kid = ui.PointScreen(29, x, y);
    				if ( kid == 0 )
    					GameState = 18;
    				else if ( kid == 8 )
    					GTR.SKillMKState = 1;
    				else if ( ( kid > 0 ) && ( kid < 8 ) && ( GTR.SKillSta + kid - 1 < GTR.SKillItem.length ) )
    				{
    					// List rows 1 to 7 are relative to the first visible entry. Example:
    					// SKillSta 7 and kid 3 give SKillInd 9, accepted only when SKillItem has
    					// more than 9 entries.
    					GTR.SKillInd = GTR.SKillSta + kid - 1;
    					sm.SkillLoadInfo();
    				}
    			}
    			else if ( GTR.SKillMKState == 1 )
    			{
    				int kid = ui.PointScreen(20, x, y);
    				if ( kid == 0 )
    					sm.SKillMakeStart();
    				else
    					GTR.SKillMKState = 0;
    			}
    		break;

    		case 31:
    		{
    			int kid = ui.PointScreen(20, x, y);
    			if ( kid == 0 )
    			{
    				// Item 40 is spent for a revive: one is removed and HP and MP are refilled to
    				// their maxima; with none left, the purchase prompt (33) opens.
    				if ( sm.Role.Item.GetItemCnt(40) > 0 )
    				{
    					sm.Role.Item.DecItem(40, 1);
    					sm.Role.Data[34] = sm.Role.Data[44];
    					sm.Role.Data[35] = sm.Role.Data[45];
    					SetGameState( (short) 18 );
    				}
    				else
    					SetGameState( (short) 33 );
    			}
    			else if ( kid == 1 )
    				SetGameState( (short) 2 );
    		break;
    		}

    		// InitRoleVal rows hold {minimum, maximum, current}, and every tap anywhere on this
    		// screen rolls a new current value for every row.
    		case 32:
    			// Reroll the initial role values within their ranges
    			for ( int i = 0; i < GTR.InitRoleVal.length; i++ )
    				GTR.InitRoleVal[i][2] = GUI.GtsRandom(GTR.InitRoleVal[i][0], GTR.InitRoleVal[i][1]);
    		break;

    		case 33:
    		{
    			int kid = ui.PointScreen(20, x, y);
    			if ( kid == 0 )
    				GTP.gts.Buy(4);
    			else if ( kid == 1 )
    				SetGameState( (short) 31 );
    		break;
    		}

    		case 34:
    		{
    			int kid = ui.PointScreen(20, x, y);
    			if ( kid == 0 )
    			{
    				// Starts the SMS step; the SMSFlag 2 branch at the top of DoPoint later
    				// swallows one tap.
    				GTR.SMSFlag = 1;
    				GTR.SMSIndex = 4;
    			}
    			else if ( kid == 1 )
    				SetGameState( (short) 31 );
    		break;
    		}

    		case 35:
    		{
    			int kid = ui.PointScreen(20, x, y);
    			if ( kid == 0 )
    				GTP.gts.Buy(0);
    			else if ( kid == 1 )
    				GameState = 18;
    		break;
    		}

    		case 36:
    		{
    			int kid = ui.PointScreen(21, x, y);
    			if ( kid == 0 )
    				GameState = 18;
    		break;
    		}

    		// Shop: options 1 to 3 select a package (shopSel), 4 opens the fun-seed shop, 5 buys
    		// the selected package through GTP.gts.
    		case 37:
    		{
    			int kid = ui.PointScreen(30, x, y);
    			switch (kid ){
    				case 0:
    					SetGameState( (short) 18 );
    				break;

    				case 1:
    					GTR.shopSel = 1;
					break;

    				case 2:
    					GTR.shopSel = 2;
					break;

    				case 3:
    					GTR.shopSel = 3;
					break;

    				case 4:
    					SetGameState( (short) 38 );
					break;

    				case 5:
    					// Package 3 is refused unless more than five bag slots are free. Example:
    					// with Max 60, Cnt 55 is refused (55 + 5 >= 60) and Cnt 54 is allowed.
    					if ((GTR.shopSel == 3 ) && ( sm.Role.Item.Cnt + 5 >= sm.Role.Item.Max ))
    						GUI.TipStringBig(GTR.buyTipFull);
    					else{
    						GTP.gts.Buy( GTR.shopSel);
    					}
					break;

    				default:
    				break;
    			}
    		break;
    		}

    		case 38:
    		{
    			int kid = ui.PointScreen(31, x, y);
    			if ( kid == 0 )
                {
    				SetGameState( (short) 18 );
                }
    			else if ((kid > 0) && (kid < 13) )
                {
                    // Slots 1 to 12 only select; the purchase happens on option 13.
                    GTR.shopSelObj = kid;
                }
    			else if (kid == 13 )
                {
                    // The price in fun seeds is column 7 of the item's definition row.
                    int i = itid[GTR.shopSelObj];
                    if ( GTR.ItemDef[i][7] > sm.RoleFunSeed )
                    {
                        GUI.TipString( GTR.strFunSeedNotEnough);
                    }
                    else
                    {
                        // The seeds are taken only after both the price check and the full-bag
                        // check pass, so a refused purchase costs nothing.
                        if ( sm.Role.Item.IsFull() )
                        {
                            GUI.TipString( GTR.strPackageIsFull);
                        }
                        else
                        {
                            sm.DecFunSeed(GTR.ItemDef[i][7]);
                            sm.Role.Item.AddItem(i, 1);
                            GUI.TipStringBig( GTR.strBuyIsSuccess);
                        }
                    }
                }
    		break;
    		}

    		case 43:
    			FishGame.Input(5);
    		break;

    		case 51:
    		{
            	// Party menu: 0 back, 3 shows the role, 4 to 9 show a partner, and 1 and 2 act on
            	// whoever is shown.
            	int kid = ui.PointScreen ( 1, x, y );
                if ( kid == 0 )
                    SetGameState ( (short) 18 );
                else if ( kid == 1 )
                {
                    // The same two buttons do different things: for the role (way 1) they open
                    // formation (53) and army (54), and for a partner (way 2) they open level-up
                    // (58) and dismiss (59).
                    if ( GTR.SelManWay == 1 )
                    	SetGameState ( (short) 53 ); //阵形
                    else if ( GTR.SelManWay == 2 )
                    	SetGameState ( (short) 58 );
                }
                else if ( kid == 2 )
                {
                    if ( GTR.SelManWay == 1 )
                    	SetGameState ( (short) 54 );
                    else if ( GTR.SelManWay == 2 )
                    	SetGameState ( (short) 59 );
                }
                else if ( kid == 3 )
                {
                    // Loads the display animation for the role's NPC type, Info[4].
                    GTR.SelManWay = 1;
                    GTR.SelMan = sm.Role.Info [ 0 ];
                    GTR.SelInd = 0;
                    sm.LoadManAnim ( sm.Role.Info [ 4 ], 0 );
                }
                else if ( kid > 3 && kid < 10 && ( kid - 3 ) < sm.Role.PartnerCnt )
                {
                    // Partner index kid - 3, so kid 4 shows Partner[1]; it is accepted only below
                    // PartnerCnt, and the animation comes from Man[SelMan].Info[4].
                    GTR.SelManWay = 2;
                    GTR.SelMan = sm.Role.Partner [ kid - 3 ].Info [ 0 ];
                    GTR.SelInd = kid - 3;
                    sm.LoadManAnim ( sm.Man [ GTR.SelMan ].Info [ 4 ], 0 );
                }
            break;
    		}

            case 53:  //阵形
            {
            	int kid = ui.PointScreen ( 2, x, y );
                switch ( kid )
                  { case 0:
                        SetGameState ( (short) 51 );
                        break;
                    case 1:
                        // FmtSel stays from 1 to 24: "previous" stops at 1 and "next" stops at 24.
                        if ( GTR.FmtSel > 1 )
                            --GTR.FmtSel;
                        break;
                    case 2:
                        if ( GTR.FmtSel + 1 < 25 )
                            ++GTR.FmtSel;
                        break;
                    case 3:
                        // A formation can be set only when its FormationList column 1 is above 0;
                        // gmSave and gmLoad persist that column.
                        if ( GTR.FormationList [ GTR.FmtSel ] [1] > 0 )
                           {
                            sm.SetFormation ( sm.Role, GTR.FmtSel, 0 );
                            GUI.TipStringBig("阵形设置成功！");
                            GTR.TechFlag[10] = 1;
                           }
                        else
                           {
                            GUI.TipStringBig("此阵型还没学会！");
                           }
                        break;
                    default:
                        break;
                  }
            break;
            }

        	case 54:
        	{
            	int kid = ui.PointScreen ( 3, x, y );
                switch ( kid )
                  {
                    case 0:
                        SetGameState( (short) 18 );
                        break;
                    case 1:
                        // SelArmyInd stays from 0 to ArmyCnt - 1, and each move reloads the
                        // animation for the soldier type in Army[index][0].
                        if ( GTR.SelArmyInd > 0 )
                           {
                            --GTR.SelArmyInd;
                            if ( sm.Role.ArmyCnt > 0 )
                                sm.LoadManAnim ( sm.Role.Army [ GTR.SelArmyInd ] [0], 0 );
                           }
                        break;
                    case 2:
                        if ( GTR.SelArmyInd < sm.Role.ArmyCnt - 1 )
                           {
                            ++GTR.SelArmyInd;
                            if ( sm.Role.ArmyCnt > 0 )
                                sm.LoadManAnim ( sm.Role.Army [ GTR.SelArmyInd ] [0], 0 );
                           }
                        break;
                    // Upgrade and dismiss open only when there is at least one soldier, so states
                    // 56 and 57 can index Army[SelArmyInd].
                    case 3:
                        if ( sm.Role.ArmyCnt > 0 )
                            SetGameState ( (short) 56 );
                        break;
                    case 4:
                        if ( sm.Role.ArmyCnt > 0 )
                        	SetGameState ( (short) 57 );
                        break;
                    default:
                        break;
                  }
            break;
        	}

            case 56:
            {
            	int kid = ui.PointScreen (20, x, y);
                switch ( kid )
                  {
                    case 0:
                    	// The labelled block lets each failed check show its tip, return to the
                    	// army screen and skip the rest with break ArmyLevOk.
                    	ArmyLevOk: {
                        int iLvN = sm.Role.Army [ GTR.SelArmyInd ] [0];
                        // Column 32 of the soldier type's definition is the type it upgrades to; 0
                        // means there is none.
                        int iLvR = GTR.NpcDefine [ iLvN ] [32];
                        if ( iLvR == 0 )
                           {
                            GUI.TipString("该士兵已经到顶级！");
                            SetGameState ( (short) 54 );
                            break ArmyLevOk;
                           }
                        // Needs at least 100 experience (column 3) and 100 money. Example: exp 120
                        // and money 350 become exp 0 and money 250, and the soldier takes the next
                        // type.
                        if ( sm.Role.Army [ GTR.SelArmyInd ] [3] < 100 )
                           {
                            GUI.TipString("该士兵经验值还不到100点");
                            SetGameState ( (short) 54 );
                            break ArmyLevOk;
                           }
                        if ( sm.RoleMoney < 100 )
                           {
                            GUI.TipString("金钱不足，升级需要100金钱");
                            SetGameState ( (short) 54 );
                            break ArmyLevOk;
                           }
                        sm.Role.Army [ GTR.SelArmyInd ] [3] = 0;
                        sm.RoleMoney -= 100;
                        sm.Role.Army [ GTR.SelArmyInd ] [0] = iLvR;
                        GUI.TipStringBig("该士兵已升级为：" + GTR.NpcName[iLvR] );
                        // Direct assignment: SetGameState(54) would reset SelArmyInd to 0 and lose
                        // the soldier just upgraded.
                        GameState = 54;
                        sm.LoadManAnim ( sm.Role.Army [ GTR.SelArmyInd ] [0], 0 );
                        // Each call checks its achievement against a count of 10 soldiers of one
                        // type; see CheckAchm(int, int).
                        CheckAchm(27,10);
                        CheckAchm(28,10);
                        CheckAchm(29,10);
                       }
                        break;
                    case 1:
                    	SetGameState ( (short) 54 );
                        break;
                    default:
                        break;
                  }
            break;
            }

            case 57:
            {
            	int kid = ui.PointScreen( 20, x, y);
                switch ( kid )
                  {
                    case 0:
                        // The current formation is applied again after the removal, so the
                        // remaining soldiers get new positions.
                        sm.DelArmyByInd ( sm.Role, GTR.SelArmyInd );
                        sm.SetFormation ( sm.Role, sm.Role.ArmyFmtID, 0 );
                        GUI.TipString("士兵已经解散！");
                        SetGameState ( (short) 54 );
                        break;
                    case 1:
                    	SetGameState ( (short) 54 );
                        break;
                    default:
                        break;
                  }
            break;
            }

            case 58:
            {
            	int kid = ui.PointScreen ( 20, x, y );
                switch ( kid )
                  {
                    case 0:
                    	PartLevOk: {
                        // The cost is the experience needed for the next level; Data[37] must
                        // reach it, and 500 money is also required.
                        int iLvR = GTMSence.NextLevExp(sm.Man[GTR.SelMan]);
                        if ( sm.Man[GTR.SelMan].Data[37] < iLvR )
                           {
                            GUI.TipString("经验值还不够升级");
                            SetGameState( (short) 51 );
                            break PartLevOk;
                           }
                        if ( sm.RoleMoney < 500 )
                           {
                            GUI.TipString("金钱不足，升级需要500金钱");
                            SetGameState ( (short) 51 );
                            break PartLevOk;
                           }
                        // NextLevExp is called again before Data[36] rises, with nothing changed
                        // in between, so the same amount that was checked above is subtracted.
                        sm.Man[GTR.SelMan].Data[37] -= GTMSence.NextLevExp(sm.Man[GTR.SelMan]);
                        sm.RoleMoney -= 500;  //升级所需费用
                        sm.Man[GTR.SelMan].Data[36]++;
                        CheckAchm(19,sm.Man[GTR.SelMan].Data[36]);
                        // The level-up choice (15) raises a stat of this man, then returns to the
                        // party menu for a partner.
                        GTR.LevupManSID = GTR.SelMan;
                        SetGameState( (short) 15 );
                       }
                        break;
                    case 1:
                    	SetGameState ( (short) 51 );
                        break;
                    default:
                        break;
                  }
            break;
            }

            case 59:
            {
            	int kid = ui.PointScreen(20, x, y);
                switch ( kid )
                  { case 0:
                        if ( sm.Man [ GTR.SelMan ].Info [ 20 ] > 0 )
                           {
                            GUI.TipStringBig("此队友现在不能解散！");
                            break;
                           }
                        // Info[20] above 0 blocks the dismissal before this point. The partner
                        // leaves the party, gets Info[13] set to 1, and moves to the hero's
                        // standing scene at an offset picked by its Info[19].
                        sm.DelPartner( sm.Role, GTR.SelMan );
                        sm.Man [ GTR.SelMan ].Info [ 13 ] = 1;
                        sm.MoveMan ( sm.Man [ GTR.SelMan ], GTR.HeroStandSen,
                          GTR.HeroStandX + GTR.HeroStandSet [ sm.Man [ GTR.SelMan ].Info [ 19 ] ] [0],
                          GTR.HeroStandY + GTR.HeroStandSet [ sm.Man [ GTR.SelMan ].Info [ 19 ] ] [1] );
                        SetGameState ( (short) 18 );
                        GUI.TipStringBig (GTR.NpcName [ sm.Man [ GTR.SelMan ].Info [ 4 ] ] + "离开了你的队伍！" );
                        break;
                    case 1:
                    	SetGameState ( (short) 51 );
                        break;
                    default:
                        break;
                  }
            break;
            }

            case 60: //专属技能
            {
            	int kid = ui.PointScreen(5, x, y);
                if ( kid == 0 )
                	SetGameState( (short) 18 );
                else if ((kid > 0 ) && (kid < 10 ))
               {
                	// First tap on a slot selects it, second tap opens training: type 4 opens the
                	// hand-set dialog (62), and other types open the auto dialog (61).
                	if ( GTR.SelSkillID != kid - 1 )
                       GTR.SelSkillID = kid - 1;
                    else
                       {
                        if ( GTR.SelSkillType == 4 )
                           {
                            GTR.CanStudy = false;
                            SetGameState ( (short) 62 );
                           }
                        else
                           {
                            GTR.CanStudy = false;
                            SetGameState ( (short) 61 );
                           }
                       }
               }
                else if ((kid > 9 ) && (kid < 15 ) )
                    GTR.SelSkillType = kid - 10;
            break;
            }

            // Training starts only when CheckSkillCond accepts the selected skill. KeyXL stays 1
            // until FreePoint clears it, so the button must be held while training.
            case 61:
            {
            	int kid = ui.PointScreen(6, x, y);
                if ( kid == 0 )
                	GameState = 60;
                else if ( kid == 1 )
               {
               	if ( sm.CheckSkillCond( sm.Role, GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ] ) )
                   {
                    GTR.CanStudy = true;
                    GTR.KeyXL = 1;
                   }
                else
                	GUI.TipStringBig("修炼此技能的条件未到达！");
               }
            break;
            }

            case 62:
            {
            	int kid = ui.PointScreen(7, x, y);
                if ( kid == 0 )
                	GameState = 60;
                else if ( kid == 1 )
               {
                	if ( sm.CheckSkillCond(sm.Role,GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ] ) )
                   {
                    GTR.CanStudy = true;
                    GTR.KeyXL = 1;
                   }
                else
                   {
                     GUI.TipStringBig("修炼此技能的条件未到达！");
                   }
               }
                else if ( kid == 2 )
               {
                	// Options 2 to 4 put the selected skill into slot 1, 2 or 3 (Data[25] to
                	// Data[27]), and only when its level is at least 1.
                	if ( sm.Role.SKLev[GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ]] < 1 )
                   {
                    GameState = 60;
                    GUI.TipStringBig("此技能还未学会！");
                   }
                	else
                   {
                    sm.Role.Data[25] = GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ];
                    GTR.TechFlag[9] = 1;
                    GameState = 60;
                    GUI.TipStringBig("设置成功！");
                   }
               }
                else if ( kid == 3 )
               {
                	if ( sm.Role.SKLev[GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ]] < 1 )
                   {
                    GameState = 60;
                    GUI.TipStringBig("次技能还未学会！");
                   }
                	else
                   {
                    sm.Role.Data[26] = GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ];
                    GTR.TechFlag[9] = 1;
                    GameState = 60;
                    GUI.TipStringBig("设置成功！");
                   }
               }
                else if ( kid == 4 )
               {
                	if ( sm.Role.SKLev[GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ]] < 1 )
                   {
                    GameState = 60;
                    GUI.TipStringBig("次技能还未学会！");
                   }
                	else
                   {
                    sm.Role.Data[27] = GTR.SkillId [ GTR.SelSkillType ] [ GTR.SelSkillID ];
                    GTR.TechFlag[9] = 1;
                    GameState = 60;
                    GUI.TipStringBig("设置成功！");
                   }
               }
            break;
            }

            case 63:
            {
            	int kid = ui.PointScreen(8, x, y);
                if ( kid == 0 )
                	SetGameState ( (short) 18 );
                else if ((kid > 0 ) && ( sm.Role.Item.Cnt != 0 ) )
                   {
                    // SelItemInd counts across pages of 20. Example: page 1, kid 3 gives 22; the
                    // first tap selects it and a second tap on the same entry opens its action
                    // dialog.
                    if ( GTR.SelItemInd != kid - 1 + GTR.SelItemPageNow * 20 )
                       {
                        GTR.SelItemInd = kid - 1 + GTR.SelItemPageNow * 20;
                       }
                    else
                       {
                        // ItemSelected maps the list position to an inventory row; -1 marks an
                        // empty position and is ignored.
                        int iSelItem = GTR.ItemSelected [ GTR.SelItemInd ];
                        if ( iSelItem >= 0 )
                           {
                            iSelItem = sm.Role.Item.Data [ iSelItem ] [1];
                            // Column 1 of the inventory row is the item type: 30 to 49 equipment
                            // (64), 20 to 29 consumables (65), 10 to 19 materials (66); other
                            // types open nothing.
                            if ((iSelItem >= 30 ) && ( iSelItem < 50 ) )
                            	SetGameState ( (short) 64 );
                            else if ((iSelItem >= 20 ) && ( iSelItem < 30 ) )
                            	SetGameState ( (short) 65 );
                            else if ((iSelItem >= 10 ) && ( iSelItem < 20 ) )
                            	SetGameState ( (short) 66 );
                           }
                       }
                   }
            break;
            }

            case 64:
            {
            	int kid = ui.PointScreen( 9, x, y );
                if ( kid == 0 )
                	SetGameState ( (short) 63 );
                else if ( kid == 1 )
               {
                    // Types 31 to 39 are equipped at once, while 41 to 49 need a weapon slot
                    // chosen in 68.
                    int iSelType = sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][1];
                    if ((iSelType > 30) && (iSelType < 40))
                   {
                    // When column 20 is 1, column 21 is the required role level (Data[36]); a
                    // break here skips the SetFinalValue call further down.
                    if ( sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][20] == 1 &&
                      sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][21] > sm.Role.Data[36] )
                      {
                        GUI.TipStringBig("人物等级不够！");
                        break;
                      }
                    sm.EquipItem ( sm.Role, GTR.ItemSelected[GTR.SelItemInd], 0 );
                    if ( iSelType == 32 )
                        GTR.TechFlag[1] = 1;
                    if ( iSelType == 37 )
                        GTR.TechFlag[3] = 1;
                    // Type 32 also stores the item ID in Data[14] and reloads the role's
                    // animations, so the sprite matches the new equipment.
                    if ( iSelType == 32 )
                       {
                        sm.Role.Data[14] = sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][0];
                        sm.AnimLoad ( sm.Role );
                       }
                    GUI.TipStringBig("装备成功！");
                    SetGameState( (short) 63 );
                   }
                    else if ((iSelType > 40 ) && ( iSelType < 50 ) )
                   {
                    if ( sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][20] == 1 &&
                      sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][21] > sm.Role.Data[36] )
                      {
                        GUI.TipStringBig("人物等级不够！");
                        break;
                      }
                    SetGameState ( (short) 68 ); //装备
                  }
                    // Runs for both branches and for types 30 and 40, which equip nothing, so
                    // final values are recomputed whenever the level check passes.
                    GTMSence.SetFinalValue (sm.Role );
               }
                else if ( kid == 2 )
                	SetGameState ( (short) 67 );
            break;
            }

            case 65:
            {
            	int kid = ui.PointScreen ( 9, x, y );
                if ( kid == 0 )
                	SetGameState ( (short) 63 );
                else if ( kid == 1 )
               {
            	    // The used item may be gone afterwards, so the filtered list is rebuilt with
            	    // SelItems for the current category.
            	    sm.UseItem ( sm.Role, GTR.ItemSelected[GTR.SelItemInd] );
            	    SetGameState ( (short) 63 );
                    GTMSence.SetFinalValue( sm.Role);
                    SelItems( GTR.SelItemType );
               }
                else if ( kid == 2 )
                	SetGameState ( (short) 69 );
            break;
            }

            case 66:
            {
            	int kid = ui.PointScreen( 9, x, y );
                if ( kid == 0 )
                	SetGameState ( (short) 63 );
                else if ( kid == 1 )
                	SetGameState ( (short) 70 );
            break;
            }

            case 67:
            {
            	int kid = ui.PointScreen(20, x, y);
                if ( kid == 0 )
               {
                	// Column 8 above 0 marks an equipped item, and equipped items cannot be sold.
                	if ( sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][8] > 0 )
                   {
                	    GUI.TipString("不能出售装备中的物品！");
                	    break;
                   }
                	sm.SaleItem ( sm.Role, GTR.ItemSelected[GTR.SelItemInd] );
                    SelItems( GTR.SelItemType );
                    GameState = 63;
               }
                else if ( kid == 1 )
                	GameState = 63;
            break;
            }

            case 68:
            {
            	int kid = ui.PointScreen(10, x, y);
                if ( kid == 0 )
                	SetGameState ( (short) 63 );
                else if ( kid > 0 )
               {
                    int iSelType = sm.Role.Item.Data[GTR.ItemSelected[GTR.SelItemInd]][1];
                    // Options 1 to 3 become weapon slots 0 to 2 for EquipItem; choosing slot 1
                    // also sets TechFlag[2].
                    kid--;
                    if ((iSelType > 40 ) && ( iSelType < 50 ) )
                   {
                        if ( kid == 1 )
                            GTR.TechFlag[2] = 1;
                        sm.EquipItem ( sm.Role, GTR.ItemSelected[GTR.SelItemInd], kid );
                        GUI.TipStringBig("已设置到武器栏！");
                        SetGameState ( (short) 63 );
                   }
               }
            break;
            }

            // Consumables and materials are sold without the equipped check used in state 67.
            case 69:
            case 70:
            {
            	int kid = ui.PointScreen(20, x, y);
                if ( kid == 0 )
               {
                	sm.SaleItem ( sm.Role, GTR.ItemSelected[GTR.SelItemInd] );
                    SelItems( GTR.SelItemType );
                    SetGameState ( (short) 63 );
               }
                else if ( kid == 1 )
                	SetGameState ( (short) 63 );
            break;
            }

            case 71:
            {
            	int kid = ui.PointScreen( 12, x, y);
                if ( kid == 0 )
                    SetGameState( (short) 18 );
                else if ( (kid > 0) && (sm.MissCnt > 0 ))
                    GTR.SelMiss = kid - 1;
            break;
            }

            case 72:
            {
                int kid = ui.PointScreen ( 13, x, y );
                if ( kid == 0 )
                {
                    SetGameState( (short) 2 );
                }
                // The achievement grid is hit-tested by its show areas: area 0 to 34 selects
                // achievement 1 to 35 and opens its note (75).
                kid = ui.PointScreenShowArea ( 13, x, y );
                if ( kid >=0 && kid < 35 )
                {
                    GTR.SelAchm = kid + 1;
                    SetGameState( (short) 75 );
                }
            break;
            }

            case 74:
            {
            	int kid = ui.PointScreen( 20, x, y );
                if ( kid == 0 )
                	SetGameState( (short) 2 );
                else if ( kid == 1 )
                	SetGameState( (short) 18 );
            break;
            }

            case 75:
            {
                int kid = ui.PointScreen( 21, x, y );
                if ( kid == 0 )
                {
                	SetGameState( (short) 72 );
                }
            break;
            }

            default:
            break;
    	  }
    	}
    }


	/**
	 * Releasing the finger lets go of every held key. A movement under 8 pixels on both axes
	 * counts as a tap and ends here. Otherwise the longer axis picks the swipe direction: 0 up, 1
	 * down, 2 left, 3 right.
	 */
	public void FreePoint(int bx, int by) {
		GTR.KeyF = 0;
		GTR.KeyU = 0;
		GTR.KeyD = 0;
		GTR.KeyL = 0;
		GTR.KeyR = 0;
		GTR.KeyE = 0;
		GTR.KeyXL = 0;

		int dx = GUI.GtsAbs(bx - TStaX);
		int dy = GUI.GtsAbs(by - TStaY);
		if (dx < 8 && dy < 8) {
			return;
		}

		// A tie (dx equal to dy) counts as vertical. Example: press at (100,100) and release at
		// (140,110) gives dx 40 and dy 10, so DragPoint(3).
		if (dx > dy) {
			if (bx > TStaX) {
				DragPoint(3); // right
			} else {
				DragPoint(2); // left
			}
		} else {
			if (by > TStaY) {
				DragPoint(1); // down
			} else {
				DragPoint(0); // up
			}
		}
	}

	/**
	 * Acts on a swipe from FreePoint, and only in the help, map, skill-make and item screens.
	 */
	public void DragPoint(int tow) {
		switch (GameState) {
		case 3:
		case 4:
			// In help screens a swipe up or down is sent to GUI as key code -1 or -2.
			if (tow == 0) {
				GUI.KeyPress(-1);
			}
			if (tow == 1) {
				GUI.KeyPress(-2);
			}
			break;
		case 20:
			// The map moves 10 pixels per swipe. Up stops once MapY + 10 + map height is no longer
			// above the screen height; down and right stop when the offset reaches 0.
			if (tow == 0 && (sm.MapY + 10 + GTR.ImgWorldMap.getHeight()) > GTR.scHeight) {
				sm.MapY -= 10;
			}
			if (tow == 1 && sm.MapY < 0) {
				sm.MapY += 10;
			}
			if (tow == 2 && (sm.MapX + 10 + GTR.ImgWorldMap.getWidth()) > GTR.scWidth) {
				sm.MapX -= 10;
			}
			if (tow == 3 && sm.MapX < 0) {
				sm.MapX += 10;
			}
			break;
		case 28:
		case 29:
		case 30:
			// A swipe up moves the list back by 7 rows and stops at 0; SKillInd resets to 0 only
			// when the start actually moved.
			if (tow == 0) {
				int bak = GTR.SKillSta;
				GTR.SKillSta = GTR.SKillSta - 7;
				if (GTR.SKillSta < 0) {
					GTR.SKillSta = 0;
				}
				if (GTR.SKillSta != bak) {
					GTR.SKillInd = 0;
				}
				sm.SkillLoadInfo();
			}
			if (tow == 1) {
				int bak = GTR.SKillSta;
				GTR.SKillSta = GTR.SKillSta + 7;
				// A swipe down moves forward by 7, at most to length - 7, then at least to 0 for
				// lists shorter than 7. Example: 10 entries, start 0, gives 7, limited to 3.
				if (GTR.SKillSta > GTR.SKillItem.length - 7) {
					GTR.SKillSta = GTR.SKillItem.length - 7;
				}
				if (GTR.SKillSta < 0) {
					GTR.SKillSta = 0;
				}
				if (GTR.SKillSta != bak) {
					GTR.SKillInd = 0;
				}
				sm.SkillLoadInfo();
			}
			break;
		case 63:
			// Swipe down shows the previous page and swipe up the next, from 0 to SelItemPageMax -
			// 1; resetting ItbTime replays the box frames.
			if (tow == 1) {
				if (GTR.SelItemPageNow > 0) {
					GTR.SelItemPageNow--;
					GTR.ItbTime = 0;
				}
			}
			if (tow == 0) {
				if (GTR.SelItemPageNow + 1 < GTR.SelItemPageMax) {
					GTR.SelItemPageNow++;
					GTR.ItbTime = 0;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 1 only strictly inside the rectangle: with ox 10 and w 20, x from 11 to 29 passes,
	 * while 10 and 30 do not.
	 */
	public static int pntIn(int x, int y, int ox, int oy, int w, int h) {
		if (x > ox && x < ox + w && y > oy && y < oy + h) {
			return 1;
		} else {
			return 0;
		}
	}

	private void DebugKey(int type) {
		int i, k;
		switch (type) {
		case 2:
			System.out.print("\n==============物品清单=====================================\n");

			for (i = 0; i < (sm.Role.Item.Cnt); i++) {
				for (k = 0; k < 23; k++) {
					System.out.print(sm.Role.Item.Data[i][k]);
					System.out.print(",");
				}
				System.out.print("\n");
			}
			break;
		}
	}

	/**
	 * Called every frame in state 18. It grants at most one achievement per call, the first match
	 * in the else-if chain, and none while a tip effect is showing. Several achievements therefore
	 * appear one after another.
	 */
	public void CheckAchm() {
		// TipEffId above 0 means an achievement tip is still on screen.
		if (GUI.TipEffId > 0) {
			return;
		}
		// The money tiers are checked from lowest up, so a role holding 1,000,000 gets flags 1, 2
		// and 3 on three separate calls. The flags persist only when gmSaveHead next runs.
		if (sm.RoleMoney >= 5000 && SaveHead.fAchm[1] == 0) {
			SaveHead.fAchm[1] = 1;
			GUI.TipEffect(0, 1);
		} else if (sm.RoleMoney >= 500000 && SaveHead.fAchm[2] == 0) {
			SaveHead.fAchm[2] = 1;
			GUI.TipEffect(0, 2);
		} else if (sm.RoleMoney >= 1000000 && SaveHead.fAchm[3] == 0) {
			SaveHead.fAchm[3] = 1;
			GUI.TipEffect(0, 3);
		} else if (GTR.CntKillDR >= 10 && SaveHead.fAchm[4] == 0) {
			SaveHead.fAchm[4] = 1;
			GUI.TipEffect(0, 4);
		} else if (GTR.CntKillDR >= 100 && SaveHead.fAchm[5] == 0) {
			SaveHead.fAchm[5] = 1;
			GUI.TipEffect(0, 5);
		} else if (GTR.CntKillDR >= 1000 && SaveHead.fAchm[6] == 0) {
			SaveHead.fAchm[6] = 1;
			GUI.TipEffect(0, 6);
		} else if (GTR.CntKillDR >= 10000 && SaveHead.fAchm[7] == 0) {
			SaveHead.fAchm[7] = 1;
			GUI.TipEffect(0, 7);
		} else if (GTR.CntWarWin >= 5 && SaveHead.fAchm[8] == 0) {
			SaveHead.fAchm[8] = 1;
			GUI.TipEffect(0, 8);
		} else if (GTR.CntWarWin >= 50 && SaveHead.fAchm[9] == 0) {
			SaveHead.fAchm[9] = 1;
			GUI.TipEffect(0, 9);
		} else if (GTR.CntWarWin >= 500 && SaveHead.fAchm[10] == 0) {
			SaveHead.fAchm[10] = 1;
			GUI.TipEffect(0, 10);
		} else if (GTR.CntGetFish >= 5 && SaveHead.fAchm[11] == 0) {
			SaveHead.fAchm[11] = 1;
			GUI.TipEffect(0, 11);
		} else if (GTR.CntGetFish >= 500 && SaveHead.fAchm[12] == 0) {
			SaveHead.fAchm[12] = 1;
			GUI.TipEffect(0, 12);
		} else if (GTR.CntUnlock >= 5 && SaveHead.fAchm[13] == 0) {
			SaveHead.fAchm[13] = 1;
			GUI.TipEffect(0, 13);
		} else if (GTR.CntUnlock >= 200 && SaveHead.fAchm[14] == 0) {
			SaveHead.fAchm[14] = 1;
			GUI.TipEffect(0, 14);
		} else if (GTR.CntCaiYao >= 20 && SaveHead.fAchm[15] == 0) {
			SaveHead.fAchm[15] = 1;
			GUI.TipEffect(0, 15);
		} else if (GTR.CntCaiYao >= 200 && SaveHead.fAchm[16] == 0) {
			SaveHead.fAchm[16] = 1;
			GUI.TipEffect(0, 16);
		} else if (GTR.CntCaiKuan >= 20 && SaveHead.fAchm[17] == 0) {
			SaveHead.fAchm[17] = 1;
			GUI.TipEffect(0, 17);
		} else if (GTR.CntCaiKuan >= 200 && SaveHead.fAchm[18] == 0) {
			SaveHead.fAchm[18] = 1;
			GUI.TipEffect(0, 18);
		} else if (GTR.CntWarLost >= 100 && SaveHead.fAchm[20] == 0) {
			SaveHead.fAchm[20] = 1;
			GUI.TipEffect(0, 20);
		} else if (GTR.CntKillPreMin >= 40 && SaveHead.fAchm[21] == 0) {
			SaveHead.fAchm[21] = 1;
			GUI.TipEffect(0, 21);
		} else if (GTR.CntKillPreWar >= 50 && SaveHead.fAchm[22] == 0) {
			SaveHead.fAchm[22] = 1;
			GUI.TipEffect(0, 22);
		} else if (GTR.CntKillDarkKnight >= 30 && SaveHead.fAchm[33] == 0) {
			SaveHead.fAchm[33] = 1;
			GUI.TipEffect(0, 33);
		} else if (GTR.CntMakeMedic >= 50 && SaveHead.fAchm[34] == 0) {
			SaveHead.fAchm[34] = 1;
			GUI.TipEffect(0, 34);
		} else if (GTR.CntWeapLevup >= 50 && SaveHead.fAchm[35] == 0) {
			SaveHead.fAchm[35] = 1;
			GUI.TipEffect(0, 35);
		} else if (SaveHead.fAchm[31] == 0 && sm.Man[116].Info[21] >= 50) {
			SaveHead.fAchm[31] = 1;
			GUI.TipEffect(0, 31);
		} else if (SaveHead.fAchm[32] == 0 && sm.Role.Item.GetItemCnt(143) >= 50 && sm.Role.Item.GetItemCnt(144) >= 50) {
			SaveHead.fAchm[32] = 1;
			GUI.TipEffect(0, 32);
		}
	}

	/**
	 * Event-driven achievements that callers check at the moment something happens; unlike the
	 * no-argument version, it does not wait for a running tip. Each case sets its flag once and
	 * shows its tip.
	 */
	public void CheckAchm(int ind, int val) {
		switch (ind) {
		// Cases 24, 25 and 26 grant only when all nine skills in their range (31 to 39, 41 to 49,
		// 1 to 9) are at the level in SkillDefine column 6.
		case 25:
			if (SaveHead.fAchm[25] == 0) {
				int f = 0;
				for (int i = 41; i <= 49; i++) {
					if (GTR.SkillDefine[i][6] > sm.Role.SKLev[i]) {
						f++;
					}
				}
				if (f == 0) {
					SaveHead.fAchm[25] = 1;
					GUI.TipEffect(0, 25);
				}
			}
			break;
		case 24:
			if (SaveHead.fAchm[24] == 0) {
				int f = 0;
				for (int i = 31; i <= 39; i++) {
					if (GTR.SkillDefine[i][6] > sm.Role.SKLev[i]) {
						f++;
					}
				}
				if (f == 0) {
					SaveHead.fAchm[24] = 1;
					GUI.TipEffect(0, 24);
				}
			}
			break;
		case 23:
			// Granted only when val is exactly 130, not 130 or more.
			if (SaveHead.fAchm[23] == 0 && val == 130) {
				SaveHead.fAchm[23] = 1;
				GUI.TipEffect(0, 23);
			}
			break;
		case 19:
			if (SaveHead.fAchm[19] == 0) {
				// val is the new level; state 58 passes Data[36] after raising it, so reaching
				// level 20 grants this.
				if (val >= 20) {
					SaveHead.fAchm[19] = 1;
					GUI.TipEffect(0, 19);
				}
			}
			break;
		case 26:
			if (SaveHead.fAchm[26] == 0) {
				int f = 0;
				for (int i = 1; i <= 9; i++) {
					if (GTR.SkillDefine[i][6] > sm.Role.SKLev[i]) {
						f++;
					}
				}
				if (f == 0) {
					SaveHead.fAchm[26] = 1;
					GUI.TipEffect(0, 26);
				}
			}
			break;
		// Cases 27 to 29 count soldiers of types 33, 39 and 36 and compare with val; state 56
		// passes 10.
		case 27:
			if (SaveHead.fAchm[27] == 0) {
				if (sm.CountArmy(sm.Role, 33) >= val) {
					SaveHead.fAchm[27] = 1;
					GUI.TipEffect(0, 27);
				}
			}
			break;
		case 28:
			if (SaveHead.fAchm[28] == 0) {
				if (sm.CountArmy(sm.Role, 39) >= val) {
					SaveHead.fAchm[28] = 1;
					GUI.TipEffect(0, 28);
				}
			}
			break;
		case 29:
			if (SaveHead.fAchm[29] == 0) {
				if (sm.CountArmy(sm.Role, 36) >= val) {
					SaveHead.fAchm[29] = 1;
					GUI.TipEffect(0, 29);
				}
			}
			break;
		case 30:
			if (SaveHead.fAchm[30] == 0) {
				// Granted only when val is exactly 47.
				if (val == 47) {
					SaveHead.fAchm[30] = 1;
					GUI.TipEffect(0, 30);
				}
			}
			break;
		}
	}

	/**
	 * Stops music and releases every held direction and action key, so nothing stays pressed when
	 * play resumes.
	 */
	public void GamePause() {
		snd.StopBmg();
		GTR.KeyE = 0;
		GTR.KeyR = 0;
		GTR.KeyL = 0;
		GTR.KeyD = 0;
		GTR.KeyU = 0;
		GTR.KeyF = 0;
	}

	/**
	 * Resumes music only if it was on (Lev above 0).
	 */
	public void GameReturn() {
		if (snd.Lev > 0)
			snd.PlayBmg();
	}

	/**
	 * n 0 starts a new game and n 1 loads slot SaveSel + 1. Both free the title image and switch
	 * to loading state 17 aiming at 18. Setting LoadCnt to 50 last lets Update's state-17 branch
	 * finish loading.
	 */
	public void InitGame(int n) {
		gg.FreeTitleImage();
		GTP.FreeMem();
		if (n == 0) {
			// Resets GTR for a new game; the loaded tables stay, because LoadGameData skips
			// non-null arrays.
			GTR.Init();
			LoadGameData();
			GTR.tickcnt = 0;
			GTR.NpcName[19] = "云轩";
			GTR.RoleName = "云轩";
			// This value is lost when SetStateLoading sets LoadCnt back to 0 a few lines later.
			GTR.LoadCnt = 20;
			sm = null;
			sm = new GTMSence(this, gg, 1);
			SetStateLoading((short) 18);
			sm.InitRoleData(19);
			sm.CreateSence(2);
			// Written after the scene is built; state 17 waits for both counters to reach 50
			// before entering play.
			GTR.LoadCnt = 50;
		}
		if (n == 1) {
			GTR.tickcnt = 0;
			// Must run before gmLoad, which writes saved values into GTR.PowerDef and
			// GTR.SenceDefine.
			LoadGameData();
			SetStateLoading((short) 18);
			sm = null;
			GTR.LoadCnt = 10;
			sm = new GTMSence(this, gg, 0);
			GTR.LoadCnt = 20;
			// Fills sm from the record store; the scene is built afterwards from the saved scene
			// number SenceNow.
			gmLoad(SaveSel + 1);
			GTR.LoadCnt = 30;
			sm.CreateSence(sm.SenceNow);
			GTR.LoadCnt = 50;
		}
	}

	/**
	 * Advances one frame of logic for the current state. Weather runs in every state. Exceptions
	 * are printed so a bad frame does not stop the loop.
	 */
	public void Update() {
		Weather.Update();
		// An item removal elsewhere leaves delItemIndex at 0 or more, and the equipment is
		// recalculated here once before the index is set back to -1.
		if (GTMItem.delItemIndex >= 0 && sm != null) {
			sm.EquipSet();
			GTMItem.delItemIndex = -1;
		}
		try {
			switch (GameState) {
			case 17:
				// CntLoading climbs by one per frame up to LoadCnt. Example: while LoadCnt is 20
				// it waits at 20, and once LoadCnt is 50 it climbs to 50 and play begins.
				if (GTR.CntLoading < GTR.LoadCnt) {
					GTR.CntLoading++;
				}
				if (GTR.CntLoading >= 50 && GTR.LoadCnt >= 50) {
					GameState = (short) GTR.LoadedPlayState;
				}
				break;
			case 18:
				sm.Update();
				CheckAchm();
				break;
			case 19:
				sm.War.Update();
				// The battle ends when WarFlg becomes 2 or 3: the result is computed and the
				// result screen opens with its timer at 0.
				if (GTR.WarFlg == 2 || GTR.WarFlg == 3)
				{
					ResultTime = 0;
					sm.War.GetWarResult();
					SetGameState((short) 14);
				}
				break;
			case 14:
				ResultTime++;
				break;
			case 28:
			case 29:
			case 30:
				sm.SKillMakeRun();
				break;
			case 39:
				// Counts frames only once NetCount has been started above 0; after it passes 240 a
				// failure tip shows and counting stops.
				if (GTR.NetCount > 0) {
					GTR.NetCount++;
					if (GTR.NetCount > 240) {
						GUI.TipStringBig("网络连接失败！");
						GTR.NetCount = 0;
					}
				}
				break;
			case 24:
				// An Update result of 1 means the round is over. GetResult gives an item ID, and
				// any ID above 0 adds RCnt of that item. Type 1 counts toward herbs and type 2
				// toward ore.
				int re = FMGame.Update();
				if (re == 1) {
					re = FMGame.GetResult();
					if (re > 0) {
						sm.Role.Item.AddItem(re, FMGame.RCnt);
						GUI.TipString("得到" + String.valueOf(FMGame.RCnt) + "个" + GTR.ItemName[re]);
						if (FMGame.Type == 1) {
							GTR.CntCaiYao++;
						}
						if (FMGame.Type == 2) {
							GTR.CntCaiKuan++;
						}
					}
					// The event NPC is marked with Info[7] = 1 and plays action 1 whether or not
					// an item was won.
					sm.Man[sm.EvtNpcSid].Info[7] = 1;
					sm.Man[sm.EvtNpcSid].npcAnimObj.StartAction(1);
					SetGameState((short) 18);
				}
				break;
			case 61:
			case 62:
				ui.Update();
				break;
			case 23:
				re = LockGame.Update();
				switch (re) {
				case 3: //success
					GameState = 18;
					GUI.TipString(GTR.strUnlockSuccess);
					// On success the event NPC is removed, the unlock count rises, and any item
					// the lock held goes into the bag.
					sm.ClearMan(sm.EvtNpcSid);
					GTR.CntUnlock++;
					GTR.TechFlag[7] = 1;
					if (LockGame.ItemId > 0) {
						sm.Role.Item.AddItem(LockGame.ItemId, LockGame.ItemCnt);
						GUI.TipStringBig(GTR.strGet + String.valueOf(LockGame.ItemCnt) + GTR.strG + GTR.ItemName[LockGame.ItemId]);
					}
					break;
				case 1: //fail
					GameState = 18;
					GUI.TipString(GTR.strUnlockFail);
					break;
				case 2: //success one
					GUI.TipString(GTR.strUnlockOne);
					break;
				}
				break;
			case 43:
				// Result[2] and Result[3] are the amounts of items 27 and 28 caught; both are
				// added when play resumes.
				re = FishGame.Update();
				if (re == 1) {
					SetGameState((short) 18);
					if (FishGame.Result[2] > 0) {
						sm.Role.Item.AddItem(27, FishGame.Result[2]);
					}
					if (FishGame.Result[3] > 0) {
						sm.Role.Item.AddItem(28, FishGame.Result[3]);
					}
				}
				break;
			case 27:
				sm.InNum.Update();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		byte sta = GTR.SMSFlag;
	}

	/**
	 * Resets both loading counters, stores the state to enter when loading ends, and picks a
	 * random tip for paintLoading.
	 */
	public void SetStateLoading(short state) {
		GTR.CntLoading = 0;
		GTR.LoadCnt = 0;
		GTR.LoadedPlayState = state;
		GUI.strGameTip = GTR.Tip[GUI.GtsRandom(GTR.Tip.length - 1)];
		GameState = 17;
	}

	/**
	 * Runs per-state setup, then switches. States without a case only switch. Handlers that assign
	 * GameState directly skip this setup.
	 */
	public void SetGameState(short state) {
		switch (state) {
		case 1: //logo
			GTR.tickcnt = 0;
			break;
		case 2:
			// The scene is dropped and a collection is requested before the title image loads.
			sm = null;
			System.gc();
			gg.LoadTitleImage();
			snd.PlayBmg(0);
			GTR.tickcnt = 0;
			GTR.menuIND = 0;
			break;
		case 3:
		case 4:
		case 7:
			GUI.ResetCursor();
			break;
		case 25:
			TradeX = 0;
			TradeY = 0;
			GTR.SelItemInd = 0;
			break;
		case 28:
		case 29:
		case 30:
			GTR.SKillSta = 0;
			GTR.SKillInd = 0;
			GTR.SKillMKState = 0;
			break;
		case 37:
			GTR.shopSel = 1;
			break;
		case 38:
			GTR.shopSelObj = 1;
			break;
		case 51:
			// Builds the partner names shown by DrawMenuInfo. It reads Partner[0], so the role
			// must have at least one partner entry.
			GTR.strMuSY0 = new String[sm.Role.PartnerCnt];
			for (int i = 0; i < sm.Role.PartnerCnt; i++) {
				GTR.strMuSY0[i] = GTR.NpcName[sm.Role.Partner[i].Info[0]];
			}
			GTR.SelInd = 0;
			GTR.SelArmyInd = 0;
			GTR.SelMan = sm.Role.Partner[0].Info[0];
			GTR.SelManWay = 1;
			sm.LoadManAnim(sm.Role.Info[4], sm.Role.Data[14]);
			break;
		case 54:
			GTR.SelArmyInd = 0;
			if (sm.Role.ArmyCnt > 0) {
				sm.LoadManAnim(sm.Role.Army[GTR.SelArmyInd][0], 0);
			}
			break;
		case 60:
			GTR.SelInd = 0;
			GTR.SelSkillType = 0;
			break;
		case 63:
			GTR.SelInd = 0;
			GTR.SelItemType = 0;
			SelItems(GTR.SelItemType);
			break;
		case 71:
			GTR.SelInd = 0;
			// With no missions, a placeholder entry and SelMiss -1 are set, and DrawMenuMiss then
			// draws only the background.
			if (sm.MissCnt == 0) {
				GTR.strMuSY3 = new String[1];
				GTR.strMuSY3[0] = GTR.strNull;
				GTR.SelMiss = -1;
			} else {
				GTR.strMuSY3 = new String[sm.MissCnt];
				for (int i = 0; i < sm.MissCnt; i++) {
					GTR.strMuSY3[i] = GTR.MissName[sm.MissList[i]];
				}
				GTR.SelMiss = 0;
			}
			break;
		case 72:
			GTR.SelInd = 0;
			GTR.SelAchm = 0;
			break;
		}
		GameState = state;
	}

	/**
	 * Pays a quarter of the price with integer division (price 150 pays 37) and removes one unit
	 * from that inventory row.
	 */
	public void ItemSale(int ItemInd) {
		sm.AddMoney(sm.Role.Item.GetItemPrice(ItemInd) / 4);
		sm.Role.Item.DecItemByIndex(ItemInd, 1);
	}

	/**
	 * Fills GTR.ItemSelected with the inventory rows whose type is in the range for the menu: 0
	 * types 1 to 99, 1 types 30 to 49, 2 types 20 to 29, 3 types 10 to 19, 4 types 50 to 59.
	 * Returns how many matched.
	 */
	private int SelItems(int muenid) {
		int sta = 0, end = 0;
		// Any other menu id leaves both bounds at 0, so nothing matches and the list stays all -1.
		if (muenid == 0) {
			sta = 1;
			end = 100;
		} else if (muenid == 1) {
			sta = 30;
			end = 50;
		} else if (muenid == 2) {
			sta = 20;
			end = 30;
		} else if (muenid == 3) {
			sta = 10;
			end = 20;
		} else if (muenid == 4) {
			sta = 50;
			end = 60;
		}
		int i;
		// Every entry is cleared to -1 first, so entries past the matches read as empty.
		for (i = 0; i < GTR.ItemSelected.length; i++) {
			GTR.ItemSelected[i] = -1;
		}
		i = 0;
		int k = 0;
		// Scans every row of Data, not just the first Cnt. Example: row types 31, 22, 45 with menu
		// 1 give ItemSelected [0, 2, -1, ...] and return 2.
		while (i < sm.Role.Item.Data.length) {
			if (sm.Role.Item.Data[i][1] >= sta && sm.Role.Item.Data[i][1] < end) {
				GTR.ItemSelected[k] = i;
				k++;
			}
			i++;
		}
		return k;
	}


/**
    * Game control class: GameState picks which screen Draw renders each frame, and BuyIsDone applies
    * a finished shop purchase.
    */
    //Game Control Class


    /**
     * 商店购买完成
     */
    public void BuyIsDone() {
        // Each package adds to fGame[1] and saves the header at once, so the purchase is kept even
        // if the game itself is not saved. Clearing buyID makes a repeat call do nothing.
        switch (GTR.buyID) {
            case 1:
                SaveHead.fGame[1] += 4;
                // Package 1 also sets fGame[2] to 99 in the header.
                SaveHead.fGame[2] = 99;
                this.gmSaveHead();
                sm.AddMoney(2000);
                GUI.strTemp = "购买成功！消费记录已保存！重新开始游戏，此功能不再要求付费,感谢您的支持！主角已获得2000金币，请及时存盘！";
                GTR.buyID = 0;
                this.SetGameState((short) 36);
                break;
            case 2://购买乐币
                SaveHead.fGame[1] += 2;
                this.gmSaveHead();
                sm.AddFunSeed(200);
                GUI.strTemp = "购买成功！主角已收到200乐币，请及时存盘！";
                GTR.buyID = 0;
                this.SetGameState((short) 36);
                break;
            case 3://购买乐币
                SaveHead.fGame[1] += 10;
                this.gmSaveHead();
                sm.AddFunSeed(1500);
                GUI.strTemp = "购买成功！主角已收到1500乐币，请及时存盘！";
                GTR.buyID = 0;
                this.SetGameState((short) 36);
                break;
            case 4://购买乐币、历练值和至尊装备
                SaveHead.fGame[1] += 30;
                this.gmSaveHead();
                sm.AddFunSeed(6000);
                sm.Role.Data[43] += 10000;
                sm.Role.Item.AddItem(170);
                sm.Role.Item.AddItem(171);
                sm.Role.Item.AddItem(172);
                sm.Role.Item.AddItem(173);
                sm.Role.Item.AddItem(174);
                GUI.strTemp = "购买成功！主角已获得1万历练值，6000乐币，至尊装备: 赤龙驹,沥泉枪,软猬甲,乾坤玮,阴阳带。请及时存盘！";
                GTR.buyID = 0;
                this.SetGameState((short) 36);
                break;
            case 5://购买4个复活石
                SaveHead.fGame[1] += 2;
                this.gmSaveHead();
                sm.Role.Item.AddItem(40, 4);
                GUI.strTemp = "购买成功！主角已获得4个复活石，请及时存盘！";
                GTR.buyID = 0;
                // The revive-stone package returns to the game-over screen (31) so the new stones
                // can be used at once; the other packages show their message in state 36.
                this.SetGameState((short) 31);
                break;
            default:
                break;
        }
    }

    /**
     * Layout 30 rows: 0 selected name, 1 its note, 2 to 4 package labels, 5 the fun-shop label.
     * The box goes on row shopSel + 1, so package 1 boxes row 2.
     */
    private void DrawShop() {
        int offx = GTR.scWidth / 2;
        int offy = GTR.scHeight / 2;
        int[][] pos = ui.uiInfo[30].ShowArea;
        ui.animUiLev[1].StartAction(30);
        ui.animUiLev[1].SetXY(offx, offy);
        ui.animUiLev[1].RunAction();
        ui.animUiLev[1].draw(GUI.g, 0, 0);
        //
        GUI.drawStr(GTR.buyName[GTR.shopSel], pos[0][0], pos[0][1], 0xff27ef00, 0);
        GUI.drawCutString(GTR.buyNote[GTR.shopSel], pos[1][0], pos[1][1], pos[1][2], pos[1][3], 0, -1, 0);
        //
        GUI.drawStr(GTR.buyName[1], pos[2][0], pos[2][1], -1, 0);
        GUI.drawStr(GTR.buyName[2], pos[3][0], pos[3][1], -1, 0);
        GUI.drawStr(GTR.buyName[3], pos[4][0], pos[4][1], -1, 0);
        GUI.drawStr("乐币商店", pos[5][0], pos[5][1], -1, 0);
        int i = GTR.shopSel + 1;
        GUI.drawSelBox(pos[i][0], pos[i][1], pos[i][2], pos[i][3]);
    }

    /**
     * Layout 31 rows: 0 item name, 1 fun-seed balance, 2 note, then slot i at row i + 2 for i from
     * 1 to 12; the box uses the same offset.
     */
    private void DrawShopFun() {
        int offx = GTR.scWidth / 2;
        int offy = GTR.scHeight / 2;
        int[][] pos = ui.uiInfo[31].ShowArea;
        ui.animUiLev[1].StartAction(31);
        ui.animUiLev[1].SetXY(offx, offy);
        ui.animUiLev[1].RunAction();
        ui.animUiLev[1].draw(GUI.g, 0, 0);
        int id = itid[GTR.shopSelObj];
        GUI.drawStr(GTR.ItemName[id], pos[0][0], pos[0][1], 0xff27ef00, 0);
        GUI.drawNumber(GTR.ImgNum1, pos[1][0], pos[1][1], sm.RoleFunSeed, 0);
        GUI.drawCutString(GTR.ItemNote[id], pos[2][0], pos[2][1], pos[2][2], pos[2][3], 0, -1, 0);
        //
        int i;
        for (i = 1; i < 13; i++) {
            GUI.drawItem(itid[i], pos[i + 2][0], pos[i + 2][1], 0);
        }
        i = GTR.shopSelObj + 2;
        GUI.drawSelBox(pos[i][0], pos[i][1], pos[i][2], pos[i][3]);
    }

    /**
     * Clears the screen, draws the current state, then draws the tip strings last so they sit on
     * top. Dialog states draw their base screen first and the question or notice over it.
     */
    public void Draw() {
        GUI.CleanScreen(0);
        try {
            switch (GameState) {
                case 1:
                    this.paintLogo();
                    break;
                case 2:
                    this.paintTitle();
                    break;
                case 3:
                case 4:
                    ui.animUiLev[0].StartAction(15);
                    ui.animUiLev[0].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
                    ui.animUiLev[0].draw(GUI.g, 0, 0);
                    GUI.drawCutString(GTR.strHelp, ui.uiInfo[15].ShowArea[0][0], ui.uiInfo[15].ShowArea[0][1], ui.uiInfo[15].ShowArea[0][2], ui.uiInfo[15].ShowArea[0][3], 1, -1, 1);
                    break;
                case 5:
                case 6:
                    this.paintOption();
                    break;
                case 7:
                    GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, 0xff455247);
                    GUI.drawCutString(GTR.strAbout, 10, 10, GTR.scWidth - 20, GTR.scHeight - 30, 1, -1, 1);
                    break;
                case 9:
                case 11:
                    this.paintGameSaveFile();
                    break;
                case 10:
                    this.paintGameSaveFile();
                    DrawUiInfo("空存档,不能载入");
                    break;
                case 12:
                    this.paintGameSaveFile();
                    DrawUiQuestion("已有存档,是否覆盖?");
                    break;
                case 13:
                    this.paintGameSaveFile();
                    DrawUiInfo("保存成功!");
                    break;
                case 14:
                    sm.War.DrawWar();
                    DrawWarResult();
                    break;
                case 15:
                    sm.Draw();
                    DrawLevup();
                    break;
                case 16:
                    this.paintTitle();
                    DrawUiQuestion(GTR.strExitMain);
                    break;
                case 17:
                    this.paintLoading();
                    break;
                case 18:
                    sm.Draw();
                    //剧本未运行时绘制主菜单
                    if (sm.Script.IsRun() == false) {
                        // The menu bar and pad are drawn only when no script is running, matching
                        // DoPoint, where a running script takes every tap.
                        ui.animUiLev[0].StartAction(17);
                        ui.animUiLev[0].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
                        ui.animUiLev[0].draw(GUI.g, 0, 0);
                        if (snd.Lev > 0) {
                            GUI.g.drawImage(GTR.ImgSndIcon, ui.uiInfo[17].OptArea[7][0], ui.uiInfo[17].OptArea[7][1], 0);
                        } else {
                            GUI.g.drawImage(GTR.ImgSndIcon2, ui.uiInfo[17].OptArea[7][0], ui.uiInfo[17].OptArea[7][1], 0);
                        }
                        //绘制游戏按钮
                        if (GTR.KeyU == 1) {
                            // The pad is cut from ImgUI2 in 94-pixel frames: x 0 idle, 96 up, 192
                            // right, 288 down, 384 left. Only the first held flag in the order up,
                            // down, left, right is shown.
                            GUI.DrawRegion(GTR.ImgUI2, 96, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                        } else if (GTR.KeyD == 1) {
                            GUI.DrawRegion(GTR.ImgUI2, 288, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                        } else if (GTR.KeyL == 1) {
                            GUI.DrawRegion(GTR.ImgUI2, 384, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                        } else if (GTR.KeyR == 1) {
                            GUI.DrawRegion(GTR.ImgUI2, 192, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                        } else {
                            GUI.DrawRegion(GTR.ImgUI2, 0, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                        }
                        // The fire button is 45 pixels square at x 482: y 2 drawn while KeyF is
                        // held, y 49 otherwise.
                        if (GTR.KeyF == 1) {
                            GUI.DrawRegion(GTR.ImgUI2, 482, 2, 45, 45, ui.uiInfo[38].ShowArea[1][0], ui.uiInfo[38].ShowArea[1][1]);
                        } else {
                            GUI.DrawRegion(GTR.ImgUI2, 482, 49, 45, 45, ui.uiInfo[38].ShowArea[1][0], ui.uiInfo[38].ShowArea[1][1]);
                        }
                        //提示特效
                        if (GUI.TipEffId > 0) {
                            GUI.drawTipEffect();
                            // Achievement icons are 50 by 32 cells, five per row. Example:
                            // TipEffId 7 is column 1, row 1, the cell at (50, 32), the same cell
                            // DrawMenuAchm uses.
                            GUI.DrawRegion(GTR.ImgAchm0, ((GUI.TipEffId - 1) % 5) * 50, ((GUI.TipEffId - 1) / 5) * 32, 50, 32, GTR.scWidth / 2, GTR.scHeight / 2, 3);
                        }
                    }
                    break;
                case 19:
                    // Battle draws the same pad and fire button as state 18, then the blood
                    // overlay.
                    sm.War.DrawWar();
                    sm.War.DrawWarPad(ui);
                    if (GTR.KeyU == 1) {
                        GUI.DrawRegion(GTR.ImgUI2, 96, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                    } else if (GTR.KeyD == 1) {
                        GUI.DrawRegion(GTR.ImgUI2, 288, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                    } else if (GTR.KeyL == 1) {
                        GUI.DrawRegion(GTR.ImgUI2, 384, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                    } else if (GTR.KeyR == 1) {
                        GUI.DrawRegion(GTR.ImgUI2, 192, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                    } else {
                        GUI.DrawRegion(GTR.ImgUI2, 0, 0, 94, 94, ui.uiInfo[38].ShowArea[0][0], ui.uiInfo[38].ShowArea[0][1]);
                    }
                    if (GTR.KeyF == 1) {
                        GUI.DrawRegion(GTR.ImgUI2, 482, 2, 45, 45, ui.uiInfo[38].ShowArea[1][0], ui.uiInfo[38].ShowArea[1][1]);
                    } else {
                        GUI.DrawRegion(GTR.ImgUI2, 482, 49, 45, 45, ui.uiInfo[38].ShowArea[1][0], ui.uiInfo[38].ShowArea[1][1]);
                    }
                    GUI.drawScreenBlood();
                    break;
                case 20:
                    sm.DrawMap();
                    break;
                case 21:
                    this.DrawWordInput();
                    break;
                case 23:
                    this.LockGame.Draw();
                    break;
                case 24:
                    this.FMGame.Draw();
                    break;
                case 25:
                    this.DrawTrade();
                    break;
                case 26:
                    sm.War.DrawWar();
                    sm.War.DrawWarPad(ui);
                    DrawUiQuestion("发起全军冲锋将会打乱阵型并失去阵型加成，你确定吗？");
                    break;
                case 27:
                    sm.InNum.Draw(ui);
                    break;
                case 28:
                    DrawSkillMake(1);
                    break;
                case 29:
                    DrawSkillMake(2);
                    break;
                case 30:
                    DrawSkillMake(3);
                    break;
                case 31:
                    this.paintGameOver();
                    break;
                case 32:
                    this.DrawInitRoleValue();
                    break;
                case 33:
                    this.paintGameOver();
                    DrawUiQuestion("没有复活石了，是否购买？只需2元，可购买4个复活石！");
                    break;
                case 34:
                    GUI.CleanScreen(0xff455247);
                    GUI.drawStr("购买道具复活石", 5, 5, -1, 1);
                    GUI.drawCutString("确认键进入商店", 5, 30, GTR.scWidth - 10, 300, 0, -1, 1);
                    break;
                case 35:
                    sm.Draw();
                    DrawUiQuestion(GTR.buyNote[0]);
                    break;
                case 36:
                    sm.Draw();
                    DrawUiInfo(GUI.strTemp);
                    break;
                case 37:
                    this.DrawShop();
                    break;
                case 38:
                    this.DrawShopFun();
                    break;
                case 41:
                    DrawSendOK();
                    break;
                case 43:
                    this.FishGame.Draw();
                    break;
                case 45:
                    paintDebug();
                    break;
                case 46:
                    DrawUiQuestion(GTR.strTurnToQQCenter);
                    break;
                case 51:
                    DrawMenuInfo(GTR.SelMan, GTR.SelManWay);
                    break;
                case 53:
                    DrawMenuInfoFormation(GTR.SelMan);
                    break;
                case 54:
                    DrawMenuInfoArmy(GTR.SelMan);
                    break;
                case 56:
                    this.DrawMenuInfoArmy(GTR.SelMan);
                    DrawUiQuestion("你要用100银两升级该士兵吗？");
                    break;
                case 57:
                    this.DrawMenuInfoArmy(GTR.SelMan);
                    DrawUiQuestion("你要解散该士兵吗？");
                    break;
                case 58:
                    DrawMenuInfo(GTR.SelMan, GTR.SelManWay);
                    DrawUiQuestion("确定要用500银两升级此队友吗？");
                    break;
                case 59:
                    DrawMenuInfo(GTR.SelMan, GTR.SelManWay);
                    DrawUiQuestion("你确定要解散此人吗？");
                    break;
                case 60:
                    DrawMenuSkill();
                    break;
                case 61:
                    DrawMenuSkillAuto();
                    break;
                case 62:
                    DrawMenuSkillHand();
                    break;
                case 63:
                    DrawMenuItem();
                    break;
                case 64:
                    DrawMenuItemArm();
                    break;
                case 65:
                    DrawMenuItemFood();
                    break;
                case 66:
                    DrawMenuItemStuff();
                    break;
                case 67:
                    this.DrawMenuItemArm();
                    DrawUiQuestion("确定出售该物品吗？");
                    break;
                case 68:
                    this.DrawMenuItemArmWeap();
                    break;
                case 69:
                    DrawMenuItemFood();
                    DrawUiQuestion("确定出售该物品吗？");
                    break;
                case 70:
                    DrawMenuItemStuff();
                    DrawUiQuestion("确定出售该物品吗？");
                    break;
                case 71:
                    this.DrawMenuMiss();
                    break;
                case 72:
                    this.DrawMenuAchm();
                    break;
                case 74:
                    DrawUiQuestion("要退出游戏到开始画面吗？");
                    break;
                case 75:
                    this.DrawMenuAchmNote();
                    break;
                default:
                    break;
            }
            // Drawn after every state, so tips stay visible over dialogs.
            GUI.drawTipStr();
            GUI.drawTipStrBig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏调试画面
     */
    private void paintDebug() {

    }

    /**
     * 游戏结束画面
     */
    public void paintGameOver() {
        // Centres a 130-pixel label; the stone count (item 40) starts six font widths after it.
        int x = (GTR.scWidth - 130) / 2;
        GUI.CleanScreen(0xff455247);
        DrawUiQuestion("游戏结束！&&要使用复活石吗？（原地满血复活）");
        GUI.drawStr("复活石数量：", x, 20, 0xffefc500, 1);
        GUI.drawNumber(GTR.ImgNum1, x + GUI.fontWidth * 6, 20, sm.Role.Item.GetItemCnt(40), 0);

    }

    private void paintLogo() {
        int t1 = 20;
        int t2 = 40;
        // Frames up to 20 are blank, 21 to 40 show the logo, and after 40 the title opens; tickcnt
        // is advanced outside this class.
        if (GTR.tickcnt <= t1) {
            GUI.CleanScreen(-1);
        } else if ((GTR.tickcnt > t1) && (GTR.tickcnt <= t2)) {
            GUI.CleanScreen(-1);
            GUI.drawImgCenter(GUI.ImgCP);
        } else if (GTR.tickcnt > t2) {
            this.SetGameState((short) 2);
        }
    }

    private void paintTitle() {
        GUI.g.drawImage(GUI.ImgTitle, 0, 0, 20);
        ui.animUiLev[0].StartAction(14);
        ui.animUiLev[0].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
        ui.animUiLev[0].draw(GUI.g, 0, 0);

        // Option 2 of layout 14 is the music toggle, so its icon shows whether music is on.
        int OptArea[][] = ui.uiInfo[14].OptArea;
        if (snd.Lev > 0) {
            GUI.g.drawImage(GTR.ImgSndIcon, OptArea[2][0], OptArea[2][1], 0);
        } else {
            GUI.g.drawImage(GTR.ImgSndIcon2, OptArea[2][0], OptArea[2][1], 0);
        }
    }

    private void paintOption() {
        GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, 0xff455247);
        GUI.drawArrowLT(30, 103);
        //声音
        GUI.drawSoundLev(30 + 30, 100, snd.Lev);
        //
        GUI.drawArrowRT(100, 103);
    }




	/**
	 * Draws three slot rows. Row i is SaveSel i and record store SaveName[i + 1]. An empty row
	 * (used flag below 1) shows GTR.strNull, and a used row shows its save counter and level.
	 */
	private void	paintGameSaveFile()
	{
		ui.animUiLev[0].StartAction(16);
		ui.animUiLev[0].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
		ui.animUiLev[0].draw(GUI.g, 0, 0);

		for (int i = 0; i < 3; i++) {
			int x = ui.uiInfo[16].ShowArea[i][0];
			int y = ui.uiInfo[16].ShowArea[i][1];
			if (SaveHead.fHead[i][1] < 1) {
				GUI.drawStr(GTR.strNull, x, y, 0xfff0f0f0, 1);
			}
			else{
				GUI.drawStr(GTR.strNo, x, y, 0xfff0f0f0, 1);
				GUI.drawNumber(GTR.ImgNum2, x + 32, y, SaveHead.fHead[i][0], 0);
				GUI.drawStr(GTR.strLev, x + 70, y, 0xfff0f0f0, 1);
				GUI.drawNumber(GTR.ImgNum2, x + 70 + 35, y, SaveHead.fHead[i][2], 0);
			}
		}
	}

	private void paintLoading()
	{
		GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, 0xff455247);
		GUI.drawStr(GTR.strGameTip, (GTR.scWidth - GUI.fontWidth * 4) / 2, 5, 0xff27ef00, 1);
		GUI.drawCutString(GUI.strGameTip, 10, 70, (GTR.scWidth - 20), GTR.scHeight, 0, 0xffffffff, 1);
		// The bar is 200 pixels wide and grows 4 pixels per CntLoading, so 50 fills it exactly as
		// state 17 ends.
		int w = 200;
		int x = (GTR.scWidth - w) / 2;
		int y = GTR.scHeight - 50;
		GUI.g.setColor(0);
		GUI.g.drawLine(x+1, y+1, x+w, y+1);
		GUI.g.setColor(0xffffdf2b);
		GUI.g.drawLine(x+1, y+1, GTR.CntLoading * 4 + x, y+1);
		GUI.g.drawImage(GUI.ImgStar, GTR.CntLoading * 4 + x, y + 1, 3);
	}

	/**
	 * Layout 20 is the two-button dialog that DoPoint hit-tests with PointScreen(20, ...), option
	 * 0 confirm and 1 cancel.
	 */
	public void DrawUiQuestion(String text)
	{
		ui.animUiLev[4].StartAction(20);
		ui.animUiLev[4].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
		ui.animUiLev[4].RunAction();
		ui.animUiLev[4].draw(GUI.g, 0, 0);
		GUI.drawCutString(
			text,
			ui.uiInfo[20].ShowArea[0][0],
			ui.uiInfo[20].ShowArea[0][1],
			ui.uiInfo[20].ShowArea[0][2],
			ui.uiInfo[20].ShowArea[0][3],
			0, 0xffffffff, 1);
	};

	/**
	 * Layout 21 is the one-button notice that DoPoint closes with PointScreen(21, ...) option 0.
	 */
	public void DrawUiInfo(String text)
	{
		ui.animUiLev[4].StartAction(21);
		ui.animUiLev[4].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
		ui.animUiLev[4].RunAction();
		ui.animUiLev[4].draw(GUI.g, 0, 0);
		GUI.drawCutString(
			text,
			ui.uiInfo[21].ShowArea[0][0],
			ui.uiInfo[21].ShowArea[0][1],
			ui.uiInfo[21].ShowArea[0][2],
			ui.uiInfo[21].ShowArea[0][3],
			0, 0xffffffff, 1);
	};

	/**
	 * Draws the labels strLevUpSel[1] to [5] into rows 0 to 4 of layout 28, the rows that DoPoint
	 * state 15 hit-tests.
	 */
	public void DrawLevup()
	{
		final int offx = GTR.scWidth / 2;
		final int offy = GTR.scHeight / 2;
		GTMMan man = sm.Role;
		int pos[][] = ui.uiInfo[28].ShowArea;
		
		ui.animUiLev[1].StartAction(28);
		ui.animUiLev[1].SetXY(offx, offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g, 0, 0);

		GUI.drawStr(
			GTR.strLevUpSel[1],
			pos[0][0], pos[0][1], -1, 0);
		GUI.drawStr(
			GTR.strLevUpSel[2],
			pos[1][0], pos[1][1], -1, 0);
		GUI.drawStr(
			GTR.strLevUpSel[3],
			pos[2][0], pos[2][1], -1, 0);
		GUI.drawStr(
			GTR.strLevUpSel[4],
			pos[3][0], pos[3][1], -1, 0);
		GUI.drawStr(
			GTR.strLevUpSel[5],
			pos[4][0], pos[4][1], -1, 0);
	};


	/**
	 * Shows the five rolled values InitRoleVal[0..4][2] 30 pixels apart in a 240 by 320 box
	 * centred on the screen.
	 */
	public void DrawInitRoleValue()
	{
		int w = 240;
		int h = 320;
		int x = (GTR.scWidth - w) / 2;
		int y = (GTR.scHeight - h) / 2;
		GUI.drawView(x, y, w, h, 0xff29292c);

		GUI.drawStr(GTR.strInitRoleValue, x + 10, y + 10, 0xffef7300, 1);

		GUI.drawStr(GTR.strLife, x + 80, y + 50, 0xff6aa5e4, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 53, GTR.InitRoleVal[0][2], 0);

		GUI.drawStr(GTR.strMana, x + 80, y + 80, 0xff6aa5e4, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 83, GTR.InitRoleVal[1][2], 0);

		GUI.drawStr(GTR.strAttack, x + 80, y + 110, 0xff6aa5e4, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 113, GTR.InitRoleVal[2][2], 0);

		GUI.drawStr(GTR.strDefense, x + 80, y + 140, 0xff6aa5e4, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 143, GTR.InitRoleVal[3][2], 0);

		GUI.drawStr(GTR.strShanBi, x + 80, y + 170, 0xff6aa5e4, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 173, GTR.InitRoleVal[4][2], 0);
		
		GUI.drawButton(x + 100, y + 240, GTR.strReset);
		GUI.drawSelBox(x + 100, y + 240, GUI.fontWidth * 2 + 4, GUI.fontHeight + 4);

		GUI.drawStr(GTR.strStartGame, x + w - GUI.fontWidth * 4 - 4, y + h - GUI.fontHeight - 4, -1, 1);
	}

	public void DrawWordInput()
	{
		int px, py;

		int hi = 300;
		py = GTR.scHeight - hi;
		GUI.g.setFont(GUI.font);

		GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, 0xff29292c);
		GUI.g.setColor(0xff27ef00);
		GUI.g.drawString(GTR.strInputName, (GTR.scWidth - GUI.fontWidth * 7) / 2, 2, 0);

		// Shows the character page as InP + 1 out of 3.
		GUI.drawTwoNumber(GTR.ImgNum2, GTR.scWidth - 50, 2, GUI.InP + 1, 3L);
		GUI.g.setColor(0xff000000);
		GUI.g.fillRect(20, py + 10, GTR.scWidth - 40, GUI.fontHeight + 4);
		GUI.g.setColor(0xffef7300);
		GUI.g.drawRect(20, py + 10, GTR.scWidth - 40, GUI.fontHeight + 4);
		GUI.g.setColor(0xffefc500);
		GUI.g.drawString(GUI.InputStr, 30, py + 12, 0);
		GUI.g.setColor(0xffffffff);
		GUI.drawButton(35, py + 40, GTR.strPrePage);
		GUI.drawButton(85, py + 40, GTR.strNextPage);
		GUI.drawButton(135, py + 40, GTR.strBackKey);
		GUI.drawButton(185, py + 40, GTR.strOK);

		// InY 0 means the button row: the box goes at InX * 50 + 35, matching the buttons at 35,
		// 85, 135 and 185.
		if (GUI.InY == 0) GUI.drawSelBox(GUI.InX * 50 + 35, py + 40, GUI.fontWidth * 2 + 4, GUI.fontHeight + 4);
		
		px = (GTR.scWidth - GUI.ImgWd[0].getWidth()) / 2;
		GUI.g.drawImage(GUI.ImgWd[GUI.InP], px, py + 80, 0);
		// Character cells are 12 pixels wide on rows 18 pixels apart; InY 1 is the row at py + 80.
		if (GUI.InY > 0) GUI.drawSelBox(
			px + GUI.InX * 12,
			py + 80 + GUI.InY * 18 - 18,
			12, 12);
	};

	/**
	 * Rows appear one at a time as ResultTime passes 20, 30, 40, 50, 60, 70 and 90. Example: at 45
	 * the time, hits dealt and hits taken rows are visible.
	 */
	public void DrawWarResult()
	{
		int x = 10;
		int y = 10;
		GUI.drawView(x, y, GTR.scWidth - 20, GTR.scHeight - 20);

		// A win flag is drawn only for WarFlg 2; any other value draws the loss flag.
		if (GTR.WarFlg == 2) {
			GUI.g.drawImage(GTR.ImgWinFlag, GTR.scWidth - 10 - GTR.ImgWinFlag.getWidth(), y, 0);
		}
		else{
			GUI.g.drawImage(GTR.ImgLostFlag, GTR.scWidth - 10 - GTR.ImgLostFlag.getWidth(), y, 0);
		}

		if (ResultTime > 20) {
			GUI.g.setColor(0xffbbbbbb);
			GUI.g.drawLine(15, GUI.fontHeight + 35, 210, GUI.fontHeight + 35);
			GUI.drawStr(GTR.strTime, 20, 35, -1, 1);
			GUI.drawStr(GTR.StrWarTime, 110, 35, -1, 1);
		}

		if (ResultTime > 30) {
			GUI.g.setColor(0xffbbbbbb);
			GUI.g.drawLine(15, GUI.fontHeight + 60, 210, GUI.fontHeight + 60);
			GUI.drawStr(GTR.strAttackOK, 20, 60, -1, 1);
			GUI.drawStr(GTR.StrWarAttOk, 110, 60, -1, 1);
		}
		
		if (ResultTime > 40) {
			GUI.g.setColor(0xffbbbbbb);
			GUI.g.drawLine(15, GUI.fontHeight + 85, 210, GUI.fontHeight + 85);
			GUI.drawStr(GTR.strBeAttackOK, 20, 85, -1, 1);
			GUI.drawStr(GTR.StrWarBeAttOk, 110, 85, 0xffff0303, 1);
		}
		
		if (ResultTime > 50) {
			GUI.g.setColor(0xffbbbbbb);
			GUI.g.drawLine(15, GUI.fontHeight + 110, 210, GUI.fontHeight + 110);
			GUI.drawStr(GTR.strKillCnt, 20, 110, -1, 1);
			GUI.drawStr(GTR.StrWarKill, 110, 110, 0xff0596e9, 1);
		}
		
		if (ResultTime > 60) {
			GUI.g.setColor(0xffbbbbbb);
			GUI.g.drawLine(15, GUI.fontHeight + 135, 210, GUI.fontHeight + 135);
			GUI.drawStr(GTR.strMoney, 20, 135, -1, 1);
			GUI.drawNumber(GTR.ImgNum1, 110, 135, GTMSenceWarA.WarMoney, 0);
		}
		
		if (ResultTime > 70) {
			GUI.drawStr(GTR.strScore, 20, 160, -1, 1);
			// One star per score point, 40 pixels apart from x 60.
			for(int i = 0; i < sm.War.WarScore; i ++)
			{
				GUI.g.drawImage(GTR.ImgStarFlag, i * 40 + 60, 160, 0);
			}
		}
		
		if(ResultTime > 90)
		{
			GUI.drawStr(GTR.strPressKey0, 60, 210, -1, 1);
		}
	};
	
	/**
	 * Layout 27 rows: 0 and 1 money, 2 to 11 the ten shop slots (DoPoint option k is row k + 1),
	 * 12 to 31 the twenty bag slots, 32 and 33 notes.
	 */
	public void DrawTrade()
	{
		final int offx = GTR.scWidth / 2;
		final int offy = GTR.scHeight / 2;
		int pos[][] = ui.uiInfo[27].ShowArea;
		ui.animUiLev[1].StartAction(27);
		ui.animUiLev[1].SetXY(offx, offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g, 0, 0);

		GUI.drawNumber(GTR.ImgNum12, pos[0][0], pos[0][1], sm.trade.MoneyR, 0);
		GUI.drawNumber(GTR.ImgNum11, pos[1][0], pos[1][1], sm.trade.MoneyF, 1);

		int id, i;
		for (i = 0; i < 10; i++) {
			id = sm.trade.Item[0].GetItemID(i);
			GUI.drawItem(id, pos[i+2][0], pos[i+2][1], 0);
			// A count is drawn only for items that ItemIsMoreType reports as stackable.
			if (sm.trade.Item[0].ItemIsMoreType(id)) {
				GUI.drawNumber(GTR.ImgNum0, pos[i+2][0], pos[i+2][1] + 30, sm.trade.Item[0].GetItemCnt(id), 0);
			}
			if (i == GTR.SelItemInd) {
				GUI.drawSelBox(pos[i+2][0], pos[i+2][1], pos[i+2][2], pos[i+2][3]);
			}
		}

		for (i = 0; i < 20; i++) {
			id = sm.trade.Item[1].GetItemID(i);
			GUI.drawItem(id, pos[i+12][0], pos[i+12][1], 0);
			if (sm.trade.Item[1].ItemIsMoreType(id)) {
				GUI.drawNumber(GTR.ImgNum0, pos[i+12][0], pos[i+12][1] + 30, sm.trade.Item[1].GetItemCnt(id), 0);
			}
		}

		if (GTR.StrItemNote1 != null) {
			GUI.drawCutString(GTR.StrItemNote1, pos[32][0], pos[32][1], pos[32][2], pos[32][3], 0, 0xffefc500, 0);
		}
		if (GTR.StrItemNote2 != null) {
			GUI.drawCutString(GTR.StrItemNote2, pos[33][0], pos[33][1], pos[33][2], pos[33][3], 0, 0xffffffff, 0);
		}

		// TradeStep 1 and 2 add their confirm dialogs over the trade screen.
		if (GTR.TradeStep == 1) DrawUiQuestion(GTR.strTradeGo);
		else if (GTR.TradeStep == 2) DrawUiQuestion(GTR.strTradeCancel);
	};
	
	public void DrawSkillMake(int ty)
	{
		int offx = GTR.scWidth / 2;
		int offy = GTR.scHeight / 2;
		int pos[][] = ui.uiInfo[29].ShowArea;
		ui.animUiLev[1].StartAction(29);
		ui.animUiLev[1].SetXY(offx, offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g, 0, 0);

		GUI.drawStr(GTR.strSkillMake1, pos[0][0], pos[0][1], 0xffefc500, 1);
		GUI.drawStr(GTR.strSkillMake3, pos[1][0], pos[1][1], 0xffffffff, 1);
		GUI.drawStr(GTR.strSkillMake2, pos[2][0], pos[2][1], 0xffefc500, 1);
		GUI.drawStr(GTR.strSkillMake4, pos[3][0], pos[3][1], 0xffffffff, 1);
		GUI.drawStr(GTR.strSkillMake5, pos[4][0], pos[4][1], 0xffef7300, 1);

		// For SKillMKID 2 the info row and the equipped marker come from inventory row
		// SKillMKInfo[7].
		if(GTR.SKillMKID == 2)
		{
			GUI.drawInfo(pos[5][0], pos[5][1], GTR.strSkillMake6, GTR.SKillMKInfo[8], GTR.SKillMKInfo[9], 0xffefc500);
			int i = GTR.SKillMKInfo[7];
			if(sm.Role.Item.Data[i][8] > 0)
			{
				GUI.drawStr("装备中", pos[6][0], pos[6][1], 0xff27ef00, 1);
			}
		}
		
		// Seven visible rows from SKillSta; the box marks the row whose offset SKillInd - SKillSta
		// equals i.
		for (int i = 0; i < 7; i++) 
		{
			if(GTR.SKillSta + i < GTR.SKillItem.length)
			{
				GUI.drawStr(GTR.StrSKillItem[GTR.SKillSta + i], pos[i+7][0], pos[i+7][1], -1, 1);
				if (i == GTR.SKillInd - GTR.SKillSta) {
					GUI.drawSelBox(pos[i+7][0], pos[i+7][1], pos[i+7][2], pos[i+7][3]);
				} 
			}			
		} 
		
		offx = GTR.scWidth / 2 - 20;
		offy = 10;
		if(GameState == 28)
		{
			GUI.drawStr(GTR.strSkillMkName[0], offx, offy, 0xff6aa5e4, 1);
		}
		if(GameState == 29)
		{
			GUI.drawStr(GTR.strSkillMkName[1], offx, offy, 0xff6aa5e4, 1);
		}
		if(GameState == 30)
		{
			GUI.drawStr(GTR.strSkillMkName[2], offx, offy, 0xff6aa5e4, 1);
		}
		
		// SKillMKState 1 shows the confirm dialog; state 2 draws a dark band and the making
		// animation for SKillMKID.
		switch(GTR.SKillMKState)
		{
			case 0:
				break;
				
			case 1:
				DrawUiQuestion(GTR.strSkillMkName[GTR.SKillMKID - 1]);
				break;
				
			case 2:
				GUI.drawView(0, (GTR.scHeight - 120) / 2, GTR.scWidth, 120, 0xff000000);
				GTR.AnimSkillObj[GTR.SKillMKID].draw(GUI.g, 0, -50);
				break;
		}
	};
	
	public void DrawSendOK()
	{
		int w = GTR.scWidth;
		int h = GTR.scHeight;
		int x = (GTR.scWidth - w) / 2;
		int y = (GTR.scHeight - h) / 2;
		GUI.drawView(x, y, w, h, 0x000000);

		GUI.drawCutString(GTR.strAchmSend, x + 10, y + 30, w - 20, h, 0, 0xffffffff, 0);
		GUI.drawStr("QQ社区", 2, y + h - 20, 0xffefc500, 0);
		GUI.drawStr("返回", x + w - 42, y + h - 20, 0xffefc500, 0);
	};

	/**
	 * Stats drawn are base values Data[19] to Data[22] plus DataSpec[7] to DataSpec[10]. Equipment
	 * slots 2, 7, 8, 10, 11 and 12 hold inventory rows, with a negative value for empty.
	 */
	public void DrawMenuInfo(int sid, int way)
	{
		final int offx = GTR.scWidth / 2;
		final int offy = GTR.scHeight / 2;
		GTMMan man = sm.Man[sid];
		int pos[][] = ui.uiInfo[1].ShowArea;		
		ui.animUiLev[1].StartAction(1);
		ui.animUiLev[1].SetXY(offx, offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g, 0, 0);

		GUI.drawStr(GTR.NpcName[man.Info[4]], pos[0][0], pos[0][1], 0xffefc500, 1);
		GUI.drawInfo(pos[1][0], pos[1][1], InfoTitle[1], man.Data[37], GTMSence.NextLevExp(man), -1);
		GUI.drawInfo(pos[2][0], pos[2][1], InfoTitle[2], man.Data[34], man.Data[44], -1);
		GUI.drawInfo(pos[3][0], pos[3][1], InfoTitle[3], man.Data[35], man.Data[45], -1);
		GUI.drawInfo(pos[4][0], pos[4][1], InfoTitle[4], man.Data[43], 0xff27ef00);
		GUI.drawInfo(pos[5][0], pos[5][1], InfoTitle[5], man.Data[19] + man.DataSpec[7], 0xffefc500);
		GUI.drawInfo(pos[6][0], pos[6][1], InfoTitle[6], man.Data[20] + man.DataSpec[8], 0xffefc500);
		GUI.drawInfo(pos[7][0], pos[7][1], InfoTitle[7], man.Data[21] + man.DataSpec[9], 0xffefc500);
		GUI.drawInfo(pos[8][0], pos[8][1], InfoTitle[8], man.Data[22] + man.DataSpec[10], 0xffefc500);
		GUI.drawInfo(pos[9][0], pos[9][1], InfoTitle[9], man.Data[46], -1);
		GUI.drawInfo(pos[10][0], pos[10][1], InfoTitle[10], man.Data[47], -1);
		GUI.drawInfo(pos[11][0], pos[11][1], InfoTitle[11], man.Data[48], -1);
		GUI.drawInfo(pos[12][0], pos[12][1], InfoTitle[12], man.Data[49], -1);
		GUI.drawInfo(pos[13][0], pos[13][1], InfoTitle[13], man.Data[36], -1);
		// The role shows its partner count and limit in this row, while other men show Info[21].
		if (man == sm.Role) {
			GUI.drawInfo(pos[14][0], pos[14][1], "武将", man.PartnerCnt, man.PartnerLimit, 0xffef7300);
		}
		else{
			GUI.drawInfo(pos[14][0], pos[14][1], InfoTitle[14], man.Info[21], -1);
		}

		// The two button labels follow the same way value DoPoint state 51 uses: formation and
		// army for the role, level-up and dismiss for a partner.
		if (way == 1) {
			GUI.drawStr(InfoTitle[15], pos[15][0], pos[15][1], -1, 1);
			GUI.drawStr(InfoTitle[16], pos[16][0], pos[16][1], -1, 1);
		}
		else{
			if (way == 2) {
				GUI.drawStr(InfoTitle[17], pos[15][0], pos[15][1], -1, 1);
				GUI.drawStr(InfoTitle[18], pos[16][0], pos[16][1], -1, 1);
			}
		}

		if (GTR.animShowMan != null) {
			GTR.animShowMan.RunActionLoop();
			GTR.animShowMan.SetXY(
				pos[17][0] + pos[17][2] / 2,
				pos[17][1] + pos[17][3] - 10);
			GTR.animShowMan.draw(GUI.g, 0, 0);
		}

		int i;
		i = man.Equip[2];
		if (i >= 0) GUI.drawItem(man.Item.Data[i][0], pos[18][0], pos[18][1], 0);
		i = man.Equip[7];
		if (i >= 0) GUI.drawItem(man.Item.Data[i][0], pos[19][0], pos[19][1], 0);
		i = man.Equip[8];
		if (i >= 0) GUI.drawItem(man.Item.Data[i][0], pos[20][0], pos[20][1], 0);
		i = man.Equip[10];
		if (i >= 0) GUI.drawItem(man.Item.Data[i][0], pos[21][0], pos[21][1], 0);
		i = man.Equip[11];
		if (i >= 0) GUI.drawItem(man.Item.Data[i][0], pos[22][0], pos[22][1], 0);
		i = man.Equip[12];
		if (i >= 0) GUI.drawItem(man.Item.Data[i][0], pos[23][0], pos[23][1], 0);

		// The highlighted partner name follows GTR.SelInd.
		for (i = 0; i < GTR.strMuSY0.length; i++) {
			if (i == GTR.SelInd) GUI.drawStr(GTR.strMuSY0[i], pos[i+24][0], pos[i+24][1], 0xffef7300, 1);
			else GUI.drawStr(GTR.strMuSY0[i], pos[i+24][0], pos[i+24][1], 0xffffffff, 1);
		}
	}

	

	
	/**
	 * Shows the formation the man uses now and the entry FmtSel (1 to 24) being browsed, with its
	 * note and example grid only once learned.
	 */
	public void DrawMenuInfoFormation(int sid){
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		
		GTMMan man=sm.Man[sid];

		int[][] pos=ui.uiInfo[2].ShowArea;
		//背景
		ui.animUiLev[1].StartAction(2);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g,0,0);
	
		//显示阵形名称
		GUI.drawStr(GTR.FmtName[man.ArmyFmtID],pos[12][0],pos[12][1],0xff0596e9,1);
//显示序列值	
	GUI.drawTwoNumber(GTR.ImgNum1,
				pos[0][0],pos[0][1],
GTR.FmtSel,24L);
GUI.drawStr("上个",pos[1][0],pos[1][1],0xffffffff,1);
GUI.drawStr("下个",pos[2][0],pos[2][1],0xffffffff,1);
GUI.drawStr("布阵",pos[3][0],pos[3][1],0xffffffff,1);
//显示阵形介绍
		if(GTR.FormationList[GTR.FmtSel][1]>0){
			// FormationList column 1 above 0 marks a learned formation, the same test DoPoint
			// state 53 uses before setting it.
			GUI.drawCutString(GTR.FmtNote[GTR.FmtSel],
					          pos[4][0],pos[4][1],pos[4][2],pos[4][3],
					          0,0xffffffff,1);
			GUI.drawStr(GTR.FmtName[GTR.FmtSel],pos[5][0],pos[5][1],
					    0xffefc500,1);
            //阵形示意
			DrawFormationExample(pos[6][0],pos[6][1],GTR.FmtSel);
		}else{
			GUI.drawCutString("此阵形还未学会",
					          pos[4][0],pos[4][1],pos[4][2],pos[4][3],
					          0,0xffffffff,1);
			GUI.drawStr("未知阵形",pos[5][0],pos[5][1],0xffefc500,1);
			
		}
	
GUI.drawStr("武将",pos[7][0],pos[7][1],0xffffffff,1);
GUI.drawStr("步兵",pos[8][0],pos[8][1],0xffffffff,1);
GUI.drawStr("弓兵",pos[9][0],pos[9][1],0xffffffff,1);
GUI.drawStr("骑兵",pos[10][0],pos[10][1],0xffffffff,1);


	}

	
	/**
	 * Shows soldier SelArmyInd of the role's army with its type, experience, morale, attack,
	 * defense and life.
	 */
	public void DrawMenuInfoArmy(int sid){
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		GTMMan man=sm.Man[sid];
		
		int i;
		int ind;
		int[][] pos=ui.uiInfo[3].ShowArea;
		//背景
		ui.animUiLev[1].StartAction(3);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g,0,0);
		
		ind=GTR.SelArmyInd;
		
		if(sm.Role.ArmyCnt==0){
			
			GUI.drawStr("没有士兵",
					 pos[8][0],pos[8][1],
					 0xffffffff,
					 1);
		}else
		GUI.drawInfo(pos[8][0],pos[8][1],
		         	 "序号：",ind+1,sm.Role.ArmyCnt,
	    	         0xffffffff);
		GUI.drawInfo(pos[9][0],pos[9][1],
				     "部队上限：",
				     sm.Role.ArmyLimit+sm.Role.DataSpec[11],
				     0xffffffff);
		//选定士兵
		if(ind<man.ArmyCnt){
			if(GTR.animShowMan!=null){
				GTR.animShowMan.RunActionLoop();
				GTR.animShowMan.SetXY(pos[0][0]+pos[0][2]/2,pos[0][1]+pos[0][3]-10);
				GTR.animShowMan.draw(GUI.g,0,0);
			}

			i=man.Army[ind][6];
			
			GUI.drawStr(GTR.ItemName[i],
					    pos[1][0],pos[1][1],
					    0xffffffff,
					    1);
			i=man.Army[ind][0];
			GUI.drawStr(GTR.NpcName[i],
					    pos[2][0],pos[2][1],
					    0xffffffff,
					    1);
//          经验
			GUI.drawInfo(pos[3][0],pos[3][1],
					     "经验",man.Army[ind][3],0xffffffff);
//	        士气
			GUI.drawInfo(pos[4][0],pos[4][1],
					     "士气",man.Army[ind][10],0xffffffff);
//			攻击
		int att;
			// Attack is the power (column 15) of the item in Army[ind][8], plus the power of
			// Army[ind][9] when that item's column 14 is 5. Example: 12 plus 3 gives 15.
			i=man.Army[ind][8];
			att=GTR.ItemDef[i][15];
			i=man.Army[ind][9];
			if(GTR.ItemDef[i][14]==5)
				att+=GTR.ItemDef[i][15];
		    GUI.drawInfo(pos[5][0],pos[5][1],
					     "攻击",att,0xffffffff);
//			防御		    
		    i=man.Army[ind][6];
			// Defense works the same way from Army[ind][6], adding Army[ind][9]'s power when its
			// column 14 is 6.
			int def=GTR.ItemDef[i][15];
			i=man.Army[ind][9];
			if(GTR.ItemDef[i][14]==6)
				def+=GTR.ItemDef[i][15];
		    GUI.drawInfo(pos[6][0],pos[6][1],
					     "防御",def,0xffffffff);
		    //			生命		    
		    GUI.drawInfo(pos[7][0],pos[7][1],
					     "生命",man.Army[ind][4],man.Army[ind][5],0xff27ef00);
			
			
		}
		GUI.drawStr("前一个",pos[10][0],pos[10][1],0xffffffff,1);
		GUI.drawStr("后一个",pos[11][0],pos[11][1],0xffffffff,1);
		GUI.drawStr("升  级",pos[12][0],pos[12][1],0xffffffff,1);
		GUI.drawStr("解  散",pos[13][0],pos[13][1],0xffffffff,1);
	}

	/**
	 * Shows the nine skills of the selected type with icons, level numbers and slot markers, plus
	 * details and an experience bar for SelSkillID.
	 */
	public void DrawMenuSkill(){
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		GTMMan man=sm.Role;

		int i,k;
		int x,y;
		int[][] pos=ui.uiInfo[5].ShowArea;
		ui.animUiLev[1].StartAction(5);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g,0,0);

		GUI.drawStr(GTR.strMuSY1[GTR.SelSkillType],
					pos[0][0],pos[0][1],
					0xffefc500,1);
//      左下角：灵力值
		GUI.drawInfo(pos[1][0],pos[1][1],
					 GTR.strLLZ,man.Data[43],
					 0xff27ef00);
//			技能名及需求，星星图标(动画）
		i=GTR.SkillId[GTR.SelSkillType][GTR.SelSkillID];
		GUI.drawStr(GTR.SkillName[i],
					pos[2][0],pos[2][1],
					0xff27ef00,1);

// The learning condition is shown only for skills not yet learned (level below 1).
if(man.SKLev[i]<1)
	GUI.drawStr(GTR.SkillCond[i],
			    pos[2][0]+100,pos[2][1],
			    0xffef7300,1);
//当前介绍
GUI.drawCutString(GTR.SkillNote[i],
		          pos[2][0],pos[2][1]+GUI.fontHeight,pos[2][2],pos[2][3],
		          0,0xffffffff,1);
//经验显示:
	x=pos[2][0];
	y=pos[2][1]+pos[2][3]-10;
	// Bar maximum is base column 3 plus column 5 per level. Example: 100 + 50 * 2 gives 200 at
	// level 2.
	k=GTR.SkillDefine[i][3]+GTR.SkillDefine[i][5]*sm.Role.SKLev[i];
	GUI.drawBar(x,y,k,10,
		        sm.Role.SKExp[i],0xff27ef00);
//动画星星飞舞	     
	if(GTR.AnimXXObj.RunFlag){
		// The star moves along the bar to x + SKExp, marking current experience.
		GTR.AnimXXObj.RunAction();
		GTR.AnimXXObj.SetXY(x+sm.Role.SKExp[i],y+5);
		GTR.AnimXXObj.draw(GUI.g,0,0);
		
	}
 	else
		if(GTR.KeyXL>0){
			GTR.AnimXXObj.StartAction(1);
		}
	for(int i0=0;i0<9;i0++){
//技能图标
		i=GTR.SkillId[GTR.SelSkillType][i0];
		GUI.g.drawImage(GTR.ImgSkillIcon[i],pos[i0+3][0],pos[i0+3][1],0);
// Adds the slot marker n when this skill is in Data[25 + n].
for(int i1=0;i1<3;i1++)
 if(GTR.SkillId[GTR.SelSkillType][i0]==sm.Role.Data[25+i1])
	GUI.g.drawImage(GTR.ImgSK[i1],pos[i0+3][0],pos[i0+3][1]);
	     	if(man.SKLev[GTR.SkillId[GTR.SelSkillType][i0]]<1)
	     		GUI.g.drawImage(GTR.ImgSkillIcon[0],pos[i0+3][0],pos[i0+3][1],0);//未学图标
	     	else{
	     		k=GTR.SkillId[GTR.SelSkillType][i0];
	     		GUI.drawTwoNumber(GTR.ImgNum0,
    					pos[i0+3][0]+8,pos[i0+3][1]+32,
    					man.SKLev[k],GTR.SkillDefine[k][6]);
	     	}
	     	if(i0==GTR.SelSkillID)
	     		GUI.drawSelBox(pos[i0+3][0],pos[i0+3][1],pos[i0+3][2],pos[i0+3][3]);
         }
//技能类型标签，当前类型高亮
    for(int i0=0;i0<GTR.strMuSY1.length;i0++){
    	if(i0==GTR.SelSkillType)
    		GUI.drawStr(GTR.strMuSY1[i0],
    					pos[i0+12][0],pos[i0+12][1],
    					0xffef7300,1);
    	else
    		GUI.drawStr(GTR.strMuSY1[i0],
    					pos[i0+12][0],pos[i0+12][1],
    					0xffffffff,1);
    }

}
	
//自动修炼主菜单
	public void DrawMenuSkillAuto(){
		// Draws the skill screen underneath, then the auto-training dialog of layout 6 on top.
		DrawMenuSkill();
		GUI.drawView(0, 0, 200, 30, 0xff000000);
		GUI.drawStr("修炼时需按住按钮", 3, 4, 0xffefc500, 1);
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		int[][] pos=ui.uiInfo[6].ShowArea;
		ui.animUiLev[2].StartAction(6);
		ui.animUiLev[2].SetXY(offx,offy);
		ui.animUiLev[2].RunAction();
		ui.animUiLev[2].draw(GUI.g,0,0);

		GUI.drawStr(strSkillOpt[0],
				    pos[0][0],pos[0][1],
				    0xffffffff,1);
		GUI.drawStr(strSkillOpt[1],
				    pos[1][0],pos[1][1],
				    0xffffffff,1);
	}

	public void DrawMenuSkillHand(){
		DrawMenuSkill();
		GUI.drawView(0, 0, 200, 30, 0xff000000);//顶部提示
		GUI.drawStr("修炼时需按住按钮",3, 4, 0xffefc500, 1);
	int offx=GTR.scWidth/2;
	int offy=GTR.scHeight/2;
	// One label per row of layout 7, taken from strSkillOpt in order.
	int[][] pos=ui.uiInfo[7].ShowArea;
	ui.animUiLev[2].StartAction(7);
	ui.animUiLev[2].SetXY(offx,offy);
	ui.animUiLev[2].RunAction();
	ui.animUiLev[2].draw(GUI.g,0,0);

	//menu上的文字
	for(int i=0;i<pos.length;i++)
	GUI.drawStr(strSkillOpt[i],
			    pos[i][0],pos[i][1],0xffffffff,1);
	}
	
	/**
	 * A 5 by 4 grid of the current page from rows 14 to 33 of layout 8, filled from ItemSelected
	 * starting at SelItemPageNow * 20.
	 */
	public void DrawMenuItem(){
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
	
		int i,k;
		int x,y;
		int w,h;
		int it,ind;
		GTMMan man=sm.Role;
		int[][] pos=ui.uiInfo[8].ShowArea;
		//背景
		ui.animUiLev[1].StartAction(8);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g,0,0);
//显示当前页号
GUI.drawTwoNumber(GTR.ImgNum1,
				pos[0][0],pos[0][1],
				GTR.SelItemPageNow+1,
				GTR.SelItemPageMax);
//显示金钱
GUI.drawNumber(GTR.ImgNum1,
				pos[1][0],pos[1][1],
				sm.RoleMoney,0);
//绘制道具栏		
	for(i=0;i<5;i++){
		for(k=0;k<4;k++){
		it=i*4+k+GTR.SelItemPageNow*20;
		ind=i*4+k+14;
			if(GTR.ItemSelected[it]>=0){
				it=GTR.ItemSelected[it];
		    	x=pos[ind][0];//左上角的X坐标
		    	y=pos[ind][1];//左上角的Y坐标
		    	w=pos[ind][2];//宽度
		    	h=pos[ind][3];//高度
		    	//道具图标
				GUI.drawItem(man.Item.Data[it][0],x,y,0);
				// Column 22 equal to 1 marks a stackable item, whose count in column 6 is drawn
				// under the icon.
				if(man.Item.Data[it][22]==1){
					GUI.drawNumber(GTR.ImgNum0,
		    				x,y+28,
		    				man.Item.Data[it][6],0);
				}
				//选择标志
		    	if(it==GTR.ItemSelected[GTR.SelItemInd])
		    		GUI.drawSelBox(x,y,w,h);
			}
		}
	}
	//绘制道具背框
	if(GTR.ItbTime<5){
	// Plays the box frames right after a page change (ItbTime reset to 0) and then stops.
	GUI.g.drawImage(GTR.ImgItemBox[GTR.ItbTime%4],pos[14][0],pos[14][1]);
	GTR.ItbTime++;
	}
//选中道具信息显示
	i=GTR.SelItemInd;
	if(GTR.ItemSelected[i]>=0){
	i=GTR.ItemSelected[i];
	it=man.Item.Data[i][0];
	GUI.drawStr(GTR.ItemName[it],
			    pos[2][0],pos[2][1],
			    0xff27ef00,
			    1);
	// Column 8 above 0 marks an equipped item, the same test that blocks its sale.
	if(man.Item.Data[i][8]>0){
		GUI.drawStr("装备中",
	pos[2][0]+100,pos[2][1],
			    0xffef7300,
			    1);
	}
	
	String s=GTR.ItemNote[it];
	x=pos[3][0];//装备介绍
	y=pos[3][1];
	GUI.drawCutString(s,
			          x,y+GUI.fontHeight,
			          pos[3][2],pos[3][3],
			          0,
			          0xffffffff,
			          1);
	//物品加成
	if(man.Item.Data[i][1]>30&&
	   man.Item.Data[i][1]<50){
		
	// For types 31 to 49 the bonus shown is the item's power minus the base power in its
	// definition.
	GUI.drawInfo(pos[12][0],pos[12][1],
			     "加成：",
			     man.Item.Data[i][15]-GTR.ItemDef[it][15],
			     0xff0596e9);}
		//使用限制			     
	if(man.Item.Data[i][20]>0){
	// Column 20 above 0 means the item has a level requirement, held in column 21.
	GUI.drawInfo(pos[13][0],pos[13][1],
		     "条件：人物等级",man.Item.Data[i][21],
				     0xff0596e9);}
	}

//绘制装备位
	i=man.Equip[2];
	if(i>=0)
		GUI.drawItem(man.Item.Data[i][0],pos[4][0],pos[4][1],0);
	i=man.Equip[7];
	if(i>=0)
		GUI.drawItem(man.Item.Data[i][0],pos[5][0],pos[5][1],0);
	i=man.Equip[8];
	if(i>=0)
		GUI.drawItem(man.Item.Data[i][0],pos[6][0],pos[6][1],0);
	i=man.Equip[10];
	if(i>=0)
		GUI.drawItem(man.Item.Data[i][0],pos[7][0],pos[7][1],0);
	i=man.Equip[11];
	if(i>=0)
		GUI.drawItem(man.Item.Data[i][0],pos[8][0],pos[8][1],0);
	i=man.Equip[12];
	if(i>=0)
		GUI.drawItem(man.Item.Data[i][0],pos[9][0],pos[9][1],0);
	GUI.drawStr("装备",pos[10][0],pos[10][1],0xffffffff,1);
	GUI.drawStr("武器",pos[11][0],pos[11][1],0xffffffff,1);
		
	}
	
	public void DrawMenuItemArm(){
		DrawMenuItem();
		// The dialog background is drawn over the item screen before the action dialog.
		GUI.g.drawImage(GUI.ImgDlgBG,0,0,0);
		//背景
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		int[][] pos=ui.uiInfo[9].ShowArea;
		ui.animUiLev[2].StartAction(9);
		ui.animUiLev[2].SetXY(offx,offy);
		ui.animUiLev[2].RunAction();
		ui.animUiLev[2].draw(GUI.g,0,0);
	
	GUI.drawStr(GTR.strReturn,pos[0][0],pos[0][1],0xffffffff,1);
	GUI.drawStr(GTR.strArm,pos[1][0],pos[1][1],0xffffffff,1);
	GUI.drawStr(GTR.strSale,pos[2][0],pos[2][1],0xffffffff,1);
	}

	public void DrawMenuItemArmWeap(){
		DrawMenuItem();
		GUI.g.drawImage(GUI.ImgDlgBG,0,0,0);
		//背景
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		
		int[][] pos=ui.uiInfo[10].ShowArea;
		ui.animUiLev[2].StartAction(10);
		ui.animUiLev[2].SetXY(offx,offy);
		ui.animUiLev[2].RunAction();
		ui.animUiLev[2].draw(GUI.g,0,0);

		GUI.drawStr(GTR.strReturn,pos[0][0],pos[0][1],0xffffffff,1);
		GUI.drawStr("武器栏1",pos[1][0],pos[1][1],0xffffffff,1);
		GUI.drawStr("武器栏2",pos[2][0],pos[2][1],0xffffffff,1);
		GUI.drawStr("武器栏3",pos[3][0],pos[3][1],0xffffffff,1);
	}

	public void DrawMenuItemFood(){
		DrawMenuItem();
		GUI.g.drawImage(GUI.ImgDlgBG,0,0,0);
		//背景
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		int[][] pos=ui.uiInfo[9].ShowArea;
		ui.animUiLev[2].StartAction(9);
		ui.animUiLev[2].SetXY(offx,offy);
		ui.animUiLev[2].RunAction();
		ui.animUiLev[2].draw(GUI.g,0,0);

		GUI.drawStr(GTR.strReturn,pos[0][0],pos[0][1],0xffffffff,1);
		GUI.drawStr(GTR.strUse,pos[1][0],pos[1][1],0xffffffff,1);
		GUI.drawStr(GTR.strSale,pos[2][0],pos[2][1],0xffffffff,1);
	}

	public void DrawMenuItemStuff(){
		DrawMenuItem();
		GUI.g.drawImage(GUI.ImgDlgBG,0,0,0);
		//背景
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
		int[][] pos=ui.uiInfo[11].ShowArea;
		ui.animUiLev[2].StartAction(11);
		ui.animUiLev[2].SetXY(offx,offy);
		ui.animUiLev[2].RunAction();
		ui.animUiLev[2].draw(GUI.g,0,0);

		GUI.drawStr(GTR.strReturn,pos[0][0],pos[0][1],0xffffffff,1);
		GUI.drawStr(GTR.strSale,pos[1][0],pos[1][1],0xffffffff,1);
	}

	public void DrawMenuMiss(){
		int offx=GTR.scWidth/2;
		int offy=GTR.scHeight/2;
	
		int i;
		int[][] pos;
		GTMMan man=sm.Role;
		
		pos=ui.uiInfo[12].ShowArea;
		
		//背景
		ui.animUiLev[1].StartAction(12);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g,0,0);

		int cnt,k;
		// SelMiss -1 (no missions) skips all details.
		if(GTR.SelMiss>=0){
			i=sm.MissList[GTR.SelMiss];
			GUI.drawStr(GTR.MissName[i],
					    pos[0][0],pos[0][1],
					    0xffffffff,1);
			GUI.drawCutString(GTR.MissNote[i],
					          pos[1][0],pos[1][1],
					          pos[1][2],pos[1][3],
					          0,0xffffffff,1);
			k=sm.MissSys.Data[i][3];
			GUI.drawStr(GTR.strMissState[k],
					    pos[3][0],pos[3][1],
					    0xff27ef00,1);
			GUI.drawInfo(pos[2][0],pos[2][1],
						 "完成度：",
						 sm.MissSys.Data[i][8],
						 sm.MissSys.Data[i][7],
						 0xffffffff);
			cnt=sm.MissCnt;
			// At most seven mission names fit the list.
			if(cnt>7)
				cnt=7;
			for(i=0;i<cnt;i++){
				k=sm.MissList[i];
				if(GTR.SelMiss==i)
					GUI.drawStr(GTR.MissName[k],
							    pos[i+4][0],pos[i+4][1],
							    0xffef7300,1);
				else
				GUI.drawStr(GTR.MissName[k],
						    pos[i+4][0],pos[i+4][1],
						    0xffffffff,1);
			}
		}
	}
	
	


	
	
	public void DrawMenuAchm(){
		int offx=GTR.scWidth/2,offy=GTR.scHeight/2;
		int[][] pos=ui.uiInfo[13].ShowArea;		//獎盃項目顯示座標
		ui.animUiLev[1].StartAction(13);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g, 0, 0);
		
		
		// Achievements 1 to 35 use show areas 0 to 34; locked ones come from ImgAchm1 and unlocked
		// ones from ImgAchm0, in the same cells.
		for(int i=1;i<36;i++){
			int x=((i-1)%5)*50,y=((i-1)/5)*32;
			if(SaveHead.fAchm[i]==0){
				GUI.DrawRegion(GTR.ImgAchm1,x,y,50,32,pos[i-1][0],pos[i-1][1]);
			}else {
				GUI.DrawRegion(GTR.ImgAchm0,x,y,50,32,pos[i-1][0],pos[i-1][1]);
			}
		}
	}
	public void DrawMenuAchmNote(){
		DrawMenuAchm();
		DrawUiInfo(GTR.achmNote[GTR.SelAchm]);
	}
	

	public void DrawFormationExample(int x,int y,int ind){
		// Column 5 picks the grid in GTR.Fmt. When column 6 is above 0, every cell value from 1 to
		// 9 is replaced by it. Each cell is drawn 6 pixels square.
		int ID,fid=GTR.FormationList[ind][5];
		for(int i=0;i<GTR.Fmt[0].length;i++)
		for(int k=0;k<GTR.Fmt[0][0].length;k++){
			ID=GTR.Fmt[fid][i][k];
			if(ID!=0){
				if(GTR.FormationList[ind][6]>0 && ID<10){
					ID=GTR.FormationList[ind][6];
				}
				if(ID==1){
					GUI.DrawRegion(GTCUI.ImgUI, 102, 52, 6, 6, k*6+x, i*6+y);		//方形 ：地
				}else if(ID==2){
					GUI.DrawRegion(GTCUI.ImgUI, 102, 58, 6, 6, k*6+x, i*6+y);		//長方形：樹
				}else if(ID==3){
					GUI.DrawRegion(GTCUI.ImgUI, 102, 64, 6, 6, k*6+x, i*6+y);		//三角形：沙
				}else if(ID==4){
					GUI.DrawRegion(GTCUI.ImgUI, 102, 70, 6, 6, k*6+x, i*6+y);		//菱形: 死亡
				}else if(ID>=10){
					GUI.DrawRegion(GTCUI.ImgUI, 102, 76, 6, 6, k*6+x, i*6+y);		//圓形：兵位
				}
			}
		}
	}
	
	public void DrawFormation(GTMMan man,int x,int y){
		int i,k,fh=15,fw=15,tx,ty;
		

		//地板
		for( i=0;i<fh;i++)
		for( k=0;k<fw;k++){
			// Floor tiles are 16 pixels drawn at a 15-pixel step, so each overlaps its neighbour
			// by one pixel.
			GUI.DrawRegion(GTCUI.ImgUI, 71, 8, 16, 16, k*15+x, i*15+y);		//地板
		}
		
		//部隊
		for(int ind=0;ind<man.ArmyCnt;ind++){
			tx=man.Army[ind][1];
			ty=man.Army[ind][2];
			// A soldier with a negative position has no place in the formation and is skipped.
			if(tx<0 ||ty<0){
				continue;
			}
			// Army column 11, from 1 to 5, picks the weapon-kind icon; other values draw nothing.
			if(man.Army[ind][11]==1){
				GUI.DrawRegion(GTCUI.ImgUI, 220, 347, 16, 16, tx*15+x, ty*15+y);		//持劍
			}else if(man.Army[ind][11]==2){
				GUI.DrawRegion(GTCUI.ImgUI, 236, 347, 16, 16, tx*15+x, ty*15+y);		//持刀
			}else if(man.Army[ind][11]==3){
				GUI.DrawRegion(GTCUI.ImgUI, 252, 347, 16, 16, tx*15+x, ty*15+y);		//持拳
			}else if(man.Army[ind][11]==4){
				GUI.DrawRegion(GTCUI.ImgUI, 268, 347, 16, 16, tx*15+x, ty*15+y);		//持長兵器
			}else if(man.Army[ind][11]==5){
				GUI.DrawRegion(GTCUI.ImgUI, 284, 347, 16, 16, tx*15+x, ty*15+y);		//持遠兵器
			}
		}
	}
	
	/**
	 * Writes the whole game into store SaveName[index] in a fixed order that gmLoad reads back
	 * field by field, so both methods must change together. Only when the write succeeds does the
	 * header record the slot.
	 */
	public void gmSave(int index){
		int i,k,j;
		int n,n1;
		// Nothing is written without a game or with an index below 1, because store 0 holds the
		// header.
		if(sm==null || index<1){
			return;
		}
		ByteArrayOutputStream bos =new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try {
			RecordStore rd = RecordStore.openRecordStore(SaveName[index], true);	
			
			//遊戲資料
			dos.writeShort(sm.SenceNow);					//#當前場景
			dos.writeShort(sm.NpcCnt);						//#NPC數目
			dos.writeShort(sm.Role.Info[4]);				//#主角NPCID
			// Each NPC from 1 to NpcCnt - 1 writes 24 Info shorts. Animals whose Info[21] is above
			// 0 also write eight Data ints, and gmLoad checks the same condition before reading
			// them.
			for( i=1;i<sm.NpcCnt;i++){
				if(sm.Man[i]==null){
					System.out.print("\n保存进度出错，NPC为空。SID：");
					System.out.print(i);
				}
				for( k=0;k<24;k++){
					dos.writeShort(sm.Man[i].Info[k]);		//#NPC個人資料
				}
				if(GTMSence.IsAnimal(sm.Man[i]) && sm.Man[i].Info[21]>0){
					dos.writeInt(sm.Man[i].Data[19]);		//#動物叫聲
					dos.writeInt(sm.Man[i].Data[20]);		//#動物叫聲
					dos.writeInt(sm.Man[i].Data[21]);		//#動物叫聲
					dos.writeInt(sm.Man[i].Data[22]);		//#動物成長
					dos.writeInt(sm.Man[i].Data[28]);
					dos.writeInt(sm.Man[i].Data[29]);
					dos.writeInt(sm.Man[i].Data[36]);
					dos.writeInt(sm.Man[i].Data[37]);
				}
			}
			
			// The role's data, army, equipment, formation and bag block is taken from Man[19].
			i=19;
			for( k=0;k<50;k++){
				dos.writeShort(sm.Man[i].Data[k]);			//#NPC個人資料 DATA
			}
			for(k=0;k<12;k++){
				dos.writeByte(sm.Man[i].ArmyEasy[k]);	//簡易隊伍支援
			}
			for(k=0;k<14;k++){
				dos.writeByte(sm.Man[i].Equip[k]);			//#NPC裝備
			}
			dos.writeByte(sm.Man[i].ArmyFmtID);			//#隊伍型態
			
			// The bag count is written as one byte before the rows, and each row has 23 shorts.
			n=sm.Man[i].Item.Cnt;							//#物品欄
			dos.writeByte(n);
			for( k=0;k<n;k++){
				for( j=0;j<23;j++){
					dos.writeShort(sm.Man[i].Item.Data[k][j]);
				}
			}
			
			//Role資料
			dos.writeUTF(GTR.NpcName[sm.Role.Info[4]]);		//#主角名稱
			// Money and fun seeds are written as full ints.
			dos.writeInt(sm.RoleMoney);							//#主角金錢
			dos.writeInt(sm.RoleFunSeed);							//#主角娛樂累計
			for( i=0;i<15;i++){											//#主角功能開放
				dos.writeShort(sm.Role.DataSpec[i]);
			}
			// The skill count is written first so gmLoad knows how many experience shorts and
			// level bytes follow.
			n=sm.Role.SKLev.length;									//主角武功
			dos.writeShort(n);
			for( i=0;i<n;i++){
				dos.writeShort(sm.Role.SKExp[i]);
			}
			for(i=0;i<n;i++){
				dos.writeByte(sm.Role.SKLev[i]);
			}
			dos.writeShort(sm.Role.ArmyLimit);						//主角部隊上限
			dos.writeShort(sm.Role.ArmyCnt);							//主角部隊數目
			for(i=0;i< sm.Role.ArmyCnt;i++){
				for( k=0;k<12;k++){
					dos.writeShort(sm.Role.Army[i][k]);
				}
			}
			
			//伙伴資料
			for( i=1;i<sm.NpcCnt;i++){
				if(GTMSence.IsAnimal(sm.Man[i])){
					//#動物才需要存伙伴資料
					dos.writeByte(sm.Man[i].PartnerLimit);
					n1=sm.Man[i].PartnerCnt; 
					dos.writeByte(n1);
					for( k=0;k<n1;k++){
						dos.writeShort(sm.Man[i].Partner[k].Info[0]);
					}
				}
			}
			
			//任務資料
			for(i=0;i<sm.MissList.length;i++){
				// Mission, script, PowerDef, scene, tech and formation tables are written in array
				// order; gmLoad reads each back with the same array lengths.
				dos.writeByte(sm.MissList[i]);
			}
			dos.writeByte(sm.MissCnt);								// 1;		任務數目計數器
			dos.writeByte(sm.MissXG);
			for( i=0;i<sm.MissSys.Cnt;i++){
				dos.writeByte(sm.MissSys.Data[i][3]);					//任務進度 + 任務旗標
				dos.writeByte(sm.MissSys.Data[i][8]);					//任務任務進度
			}
			
			//軍師資料
			for( i=0;i<sm.Script.SptList.length;i++){
				dos.writeByte(sm.Script.SptList[i][1]);
			}
			
			//動物研究
			for( i=0;i<GTR.PowerDef.length;i++)
			for( k=0;k<GTR.PowerDef[0].length;k++){
				dos.writeInt(GTR.PowerDef[i][k]);
			}
			for(i=0;i<GTR.SenceDefine.length;i++){
				dos.writeByte(GTR.SenceDefine[i][10]);
			}
			
			//科技研發
			for( i=0;i<GTR.TechFlag.length;i++){
				dos.writeByte(GTR.TechFlag[i]);
			}
			for( i=0;i<GTR.FormationList.length;i++){
				dos.writeByte( GTR.FormationList[i][1]);		//陣型開啟狀況
			}
			
			
			//遊戲其他資料
			dos.writeShort(GTR.HeroStandSen);		//平日主角所在場景代號
			dos.writeShort(GTR.HeroStandX);			//平日主角所在場景位置
			dos.writeShort(GTR.HeroStandY);
			dos.writeShort(GTR.AutoUnLock);			//自動打開電腦
			dos.writeUTF( GTR.strMainLine);	//主線劇情進度
			
			dos.flush();
			// Store 1 holds one record: it is replaced when present and added the first time.
			if(rd.getNumRecords()>0){
				rd.setRecord(1, bos.toByteArray(), 0,	bos.toByteArray().length);
			}else{
				rd.addRecord(bos.toByteArray(), 0,	bos.toByteArray().length);
			}
			bos.close();
			dos.close();
			rd.closeRecordStore();
		} catch (Exception e){
			e.printStackTrace();
			return;
		}
		
		// Reached only when the write succeeded. Example: fGame[0] 7 and index 2 give fHead[1] =
		// {8, 1, role level}, and the header is saved.
		SaveHead.fGame[0]++;
		SaveHead.fHead[index-1][0]=SaveHead.fGame[0];
		SaveHead.fHead[index-1][1]=1;
		SaveHead.fHead[index-1][2]=sm.Role.Data[36];
		gmSaveHead();
	}
	/**
	 * Reads store SaveName[index] in gmSave's order into the sm built by InitGame. If the store is
	 * empty, nothing is read. An exception is printed and leaves whatever was read so far.
	 */
	public void gmLoad(int index){
		int i,k,n,j;
		if(index<1){
			return;
		}
		// Buffer for each NPC's Info row; CreateNpc builds the man from it, and the values are
		// then copied in.
		int[] info=new int[24];
		try {
			RecordStore rd = RecordStore.openRecordStore(SaveName[index], true);
			if(rd.getNumRecords()>0){
				byte[] data=rd.getRecord(1);
				ByteArrayInputStream bis=new ByteArrayInputStream(data);
				DataInputStream dis=new DataInputStream(bis);
			
			//遊戲資料
			sm.SenceNow=dis.readShort();								//#當前場景
			sm.NpcCnt=dis.readShort();									//#NPC數目
			int roleid=dis.readShort();									//#主角NPCID
			for( i=1;i<sm.NpcCnt;i++){
				for( k=0;k<24;k++){
					info[k]=dis.readShort();								//#NPC個人資料
				}
				// NPCs are rebuilt from index 1 up before partner lists are read, because partners
				// are resolved by index into sm.Man.
				sm.Man[i]=sm.CreateNpc(info);							//  NPC資料- 創造NPC
				for( k=0;k<24;k++){
					sm.Man[i].Info[k]=info[k];
				}
				// Only animals with Info[21] above 0 read the extra Data ints, matching the
				// condition in gmSave; their final values are recomputed at once.
				if(GTMSence.IsAnimal(sm.Man[i])&& sm.Man[i].Info[21]>0){
					sm.Man[i].Data[19]=dis.readInt();						//#動物叫聲
					sm.Man[i].Data[20]=dis.readInt();						//#動物叫聲
					sm.Man[i].Data[21]=dis.readInt();						//#動物叫聲
					sm.Man[i].Data[22]=dis.readInt();						//#動物成長
					sm.Man[i].Data[28]=dis.readInt();						//動物攻擊
					sm.Man[i].Data[29]=dis.readInt();						//動物能力強度
					sm.Man[i].Data[36]=dis.readInt();						//動物等級
					sm.Man[i].Data[37]=dis.readInt();						//動物特技
					
					GTMSence.SetFinalValue(sm.Man[i]);					//動物才需要完整計算
				}
			}
			
			// The role is located by the NPC ID saved in the header fields before its data is
			// read.
			sm.Role=sm.FindMan(roleid);
			for( k=0;k<50;k++){
				sm.Role.Data[k]=dis.readShort();						//#NPC個人資料 DATA
			}
			for( k=0;k<12;k++){
				sm.Role.ArmyEasy[k]=dis.readByte();			//簡易隊伍支援
			}
			for( k=0;k<14;k++){
				sm.Role.Equip[k]=dis.readByte();					//#NPC裝備
			}
			sm.Role.ArmyFmtID=dis.readByte();						//#隊伍型態
			// The bag count is read before its rows; rows past the count keep their earlier
			// contents.
			sm.Role.Item.Cnt=dis.readByte();							//#物品欄
			n=sm.Role.Item.Cnt;
			for( k=0;k<n;k++){
				for( j=0;j<23;j++){
					sm.Role.Item.Data[k][j]=dis.readShort();
				}
			}
			
			//role資料
			GTR.NpcName[sm.Role.Info[4]]=dis.readUTF();							//#主角名稱
			// The saved name is restored into both the name table and GTR.RoleName.
			GTR.RoleName=GTR.NpcName[sm.Role.Info[4]];
			sm.RoleMoney=dis.readInt();												//#主角金錢
			sm.RoleFunSeed=dis.readInt();											//#主角娛樂
			for( i=0;i<sm.Role.DataSpec.length;i++){										//#主角功能開放
				sm.Role.DataSpec[i]=dis.readShort();
			}
			// The saved skill count decides how many experience values and levels are read.
			n=dis.readShort();			//主角武功
			for( i=0;i<n;i++){
				sm.Role.SKExp[i]=dis.readShort();
			}
			for( i=0;i<n;i++){
				sm.Role.SKLev[i]=dis.readByte();
			}
			sm.Role.ArmyLimit=dis.readShort();										//主角部隊上限
			sm.Role.ArmyCnt=dis.readShort();											//主角部隊數目
			for( i=0;i< sm.Role.ArmyCnt;i++){													//主角部隊資料
				for( k=0;k<12;k++){
					sm.Role.Army[i][k]=dis.readShort();
				}
			}
			
			//動物資料
			for( i=1;i<sm.NpcCnt;i++){
				if(GTMSence.IsAnimal(sm.Man[i])){
					//#動物才需要存伙伴資料
					sm.Man[i].PartnerLimit=dis.readByte();
					sm.Man[i].PartnerCnt=dis.readByte();
					for( k=0;k<sm.Man[i].PartnerCnt;k++){
						// Each partner ID read is used as an index into sm.Man.
						sm.Man[i].Partner[k]=sm.Man[dis.readShort()];
					}
				}
			}
			//任務資料
			for( i=0;i<sm.MissList.length;i++){
				sm.MissList[i]=dis.readByte();
			}
			sm.MissCnt=dis.readByte();										//1;		任務數目計數器
			sm.MissXG=dis.readByte();
			for( i=0;i<sm.MissSys.Cnt;i++){
				sm.MissSys.Data[i][3]=dis.readByte();
				sm.MissSys.Data[i][8]=dis.readByte();
			}
			
			//軍師資料
			for( i=0;i<sm.Script.SptList.length;i++){
				sm.Script.SptList[i][1]=dis.readByte();
			}
			
			//動物資料
			for( i=0;i<GTR.PowerDef.length;i++)
			for( k=0;k<GTR.PowerDef[0].length;k++){
				GTR.PowerDef[i][k]=dis.readInt();
			}
			for( i=0;i<GTR.SenceDefine.length;i++){
				GTR.SenceDefine[i][10]=dis.readByte();
			}
			
			//科技研發
			for( i=0;i<GTR.TechFlag.length;i++){
				GTR.TechFlag[i]=dis.readByte();
			}
			//陣型開啟狀況
			for( i=0;i<GTR.FormationList.length;i++){
				GTR.FormationList[i][1]=dis.readByte();
			}
			
			//遊戲其他資料
			GTR.HeroStandSen=dis.readShort();		//平日主角所在場景代號
			GTR.HeroStandX=dis.readShort();			//平日主角所在場景位置
			GTR.HeroStandY=dis.readShort();
			GTR.AutoUnLock=dis.readShort();			//自動打開電腦
			GTR.strMainLine=dis.readUTF();		//主線劇情進度
			

			bis.close();
			dis.close();
			}
			// Closed whether or not a record was present.
			rd.closeRecordStore();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the header to store SaveName[0]: fGame ints, fHead ints row by row, achievement and
	 * fSpec bytes, then fourteen counters. Returns false if anything throws.
	 */
	public boolean gmSaveHead(){
		int i,k;
		ByteArrayOutputStream bos =new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		try {
			RecordStore rd = RecordStore.openRecordStore(SaveName[0], true);	
			for(i=0;i<SaveHead.fGame.length;i++){
				dos.writeInt(SaveHead.fGame[i]);			//0:GameCount 存檔編號計數器
			}
			for(i=0;i<SaveHead.fHead.length;i++)
			for(k=0;k<SaveHead.fHead[0].length;k++){
				dos.writeInt(SaveHead.fHead[i][k]);			//1-10:記錄資料{ game:遊戲進度N ;game:檔案編號 ;mon:金錢 }
			}
			for(i=0;i<SaveHead.fAchm.length;i++){
				dos.writeByte(SaveHead.fAchm[i]);				//獎盃
			}
			for(i=0;i<SaveHead.fSpec.length;i++){
				dos.writeByte(SaveHead.fSpec[i]);					//0~8: 取得遊戲:猴/鳥/绵/浩/金/金/無/空/飞
			}
						
			//作戰資料
			dos.writeInt(GTR.CntKillDR);			//  9		殺過多少個弟兄
			dos.writeInt(GTR.CntWarWin);			//  56		征戰中取得勝利
			dos.writeInt(GTR.CntWarLost);			//  57		征戰中被擊敗
			dos.writeInt(GTR.CntJueZhao);			//  66		使用絕招的次數
			dos.writeInt(GTR.CntUnlock);			//  70		撬開鎖
			dos.writeInt(GTR.CntCaiYao);			//  71		採到藥草
			dos.writeInt(GTR.CntCaiKuan);			//  72		挖到礦 
			dos.writeInt(GTR.CntMakeWeap);		//  73		製作:兵器
			dos.writeInt(GTR.CntMakeMedic);		//  74		製作:藥品
			dos.writeInt(GTR.CntWeapLevup);		//  75		提升兵器等級
			dos.writeInt(GTR.CntKillDarkKnight);	//  77		擊敗黑騎士的小兵
			dos.writeInt(GTR.CntGetFish);			//  78		釣起魚
			dos.writeInt(GTR.CntKillPreMin);		//  79		殺死乳牛
			dos.writeInt(GTR.CntKillPreWar);		//  80		殺死戰鬥牛
			dos.flush();
			// The header keeps a single record 1, replaced when present.
			if(rd.getNumRecords()>0){
				rd.setRecord(1, bos.toByteArray(), 0,	bos.toByteArray().length);
			}else{
				rd.addRecord(bos.toByteArray(), 0,	bos.toByteArray().length);
			}
			bos.close();
			dos.close();
			rd.closeRecordStore();
		} catch (Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Mirror of gmSaveHead. Opening with create set to false makes a first run, with no store yet,
	 * throw and return false, which leaves SaveHead at its defaults.
	 */
	public boolean gmLoadHead(){
		int i,k;
		try {
			RecordStore rd = RecordStore.openRecordStore(SaveName[0], false);
			if(rd.getNumRecords()>0){
				byte[] data=rd.getRecord(1);
				ByteArrayInputStream bis=new ByteArrayInputStream(data);
				DataInputStream dis=new DataInputStream(bis);
				for(i=0;i<SaveHead.fGame.length;i++){
					SaveHead.fGame[i]=dis.readInt();			//0:GameCount 存檔編號計數器
				}
				for( i=0;i<SaveHead.fHead.length;i++)
				for(k=0;k<SaveHead.fHead[0].length;k++){
					SaveHead.fHead[i][k]=dis.readInt();			//1-10:記錄資料{ game:遊戲進度N ;game:檔案編號 ;mon:金錢 }
				}
				for(i=0;i<SaveHead.fAchm.length;i++){
					SaveHead.fAchm[i]=dis.readByte();				//獎盃
				}
				for(i=0;i<SaveHead.fSpec.length;i++){
					SaveHead.fSpec[i]=dis.readByte();					//0~8: 取得遊戲:猴/鳥/绵/浩/金/金/無/空/飞
				}
				
				//作戰資料
				GTR.CntKillDR=dis.readInt();					//  9		殺過多少個弟兄
				GTR.CntWarWin=dis.readInt();					//  56		征戰中取得勝利
				GTR.CntWarLost=dis.readInt();					//  57		征戰中被擊敗
				GTR.CntJueZhao=dis.readInt();					//  66		使用絕招的次數
				GTR.CntUnlock=dis.readInt();					//  70		撬開鎖
				GTR.CntCaiYao=dis.readInt();					//  71		採到藥草
				GTR.CntCaiKuan=dis.readInt();				//  72		挖到礦 
				GTR.CntMakeWeap=dis.readInt();				//  73		製作:兵器
				GTR.CntMakeMedic=dis.readInt();			//  74		製作:藥品
				GTR.CntWeapLevup=dis.readInt();			//  75		提升兵器等級
				GTR.CntKillDarkKnight=dis.readInt();		//  77		擊敗黑騎士的小兵
				GTR.CntGetFish=dis.readInt();					//  78		釣起魚
				GTR.CntKillPreMin=dis.readInt();				//  79		殺死乳牛
				GTR.CntKillPreWar=dis.readInt();				//  80		殺死戰鬥牛
					
				bis.close();
				dis.close();
			}
			rd.closeRecordStore();
			// Also true when the store exists but has no record, in which case nothing was read.
			return true;
		}catch (Exception e){
		}
		return false;
	}
}
