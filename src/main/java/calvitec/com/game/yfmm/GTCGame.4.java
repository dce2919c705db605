package calvitec.com.game.yfmm;

/**
 * Game control class: GameState picks which screen Draw renders each frame, and BuyIsDone applies
 * a finished shop purchase.
 */
class GTCGame {
    //Game Control Class

    //---存储相关
    public static GSaveFileHead SaveHead;
    public static GMusicManager snd;
    public GTGFruitMachine FMGame;
    public GTGFishing FishGame;
    public GTGUnLock LockGame;
    public GTMSence sm;
    public GTCUI ui;
    /**
     * Starts at 0, which matches no case in Draw, so until a state is set a frame shows only the
     * cleared screen and the tip text.
     */
    public short GameState = 0;//游戏状态
    private int[] itid;

    /**
     * 商店购买完成
     */
    public void BuyIsDone() {
        // Each case resets buyID to 0 after granting, so a repeated call falls through to default
        // and grants nothing a second time.
        switch (GTR.buyID) {
            case 1:
                // fGame[1] is raised and gmSaveHead is called before the money or items are added,
                // so the head is updated even if the rewards are never saved by the player.
                SaveHead.fGame[1] += 4;
                SaveHead.fGame[2] = 99;
                this.gmSaveHead();
                sm.AddMoney(2000);
                GUI.strTemp = "购买成功！消费记录已保存！重新开始游戏，此功能不再要求付费,感谢您的支持！主角已获得2000金币，请及时存盘！";
                GTR.buyID = 0;
                // State 36 draws GUI.strTemp as an info box over the scene, so strTemp must be set
                // before this call.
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
                // Item 40 is the one whose count paintGameOver shows, so these four stones appear
                // on that screen.
                sm.Role.Item.AddItem(40, 4);
                GUI.strTemp = "购买成功！主角已获得4个复活石，请及时存盘！";
                GTR.buyID = 0;
                // This purchase goes back to the game-over screen (31) instead of the info box, so
                // the player can use the new stones right away.
                this.SetGameState((short) 31);
                break;
            default:
                break;
        }
    }

    private void DrawShop() {
        int offx = GTR.scWidth / 2;
        int offy = GTR.scHeight / 2;
        // Rows of pos: 0 is the selected name, 1 its note, 2 to 4 the three offers, 5 the title.
        int[][] pos = ui.uiInfo[30].ShowArea;
        ui.animUiLev[1].StartAction(30);
        ui.animUiLev[1].SetXY(offx, offy);
        ui.animUiLev[1].RunAction();
        ui.animUiLev[1].draw(GUI.g, 0, 0);
        //
        GUI.drawStr(GTR.buyName[GTR.shopSel], pos[0][0], pos[0][1], -14160128, 0);
        GUI.drawCutString(GTR.buyNote[GTR.shopSel], pos[1][0], pos[1][1], pos[1][2], pos[1][3], 0, -1, 0);
        //
        GUI.drawStr(GTR.buyName[1], pos[2][0], pos[2][1], -1, 0);
        GUI.drawStr(GTR.buyName[2], pos[3][0], pos[3][1], -1, 0);
        GUI.drawStr(GTR.buyName[3], pos[4][0], pos[4][1], -1, 0);
        GUI.drawStr("乐币商店", pos[5][0], pos[5][1], -1, 0);
        // shopSel runs 1 to 3 and is offset by one to land on rows 2 to 4; for example, shopSel 2
        // boxes pos[3], the label of buyName[2].
        int i = GTR.shopSel + 1;
        GUI.drawSelBox(pos[i][0], pos[i][1], pos[i][2], pos[i][3]);
    }

    private void DrawShopFun() {
        int offx = GTR.scWidth / 2;
        int offy = GTR.scHeight / 2;
        int[][] pos = ui.uiInfo[31].ShowArea;
        ui.animUiLev[1].StartAction(31);
        ui.animUiLev[1].SetXY(offx, offy);
        ui.animUiLev[1].RunAction();
        ui.animUiLev[1].draw(GUI.g, 0, 0);
        // itid needs at least 13 entries; slot 0 is skipped by the grid loop below.
        int id = itid[GTR.shopSelObj];
        GUI.drawStr(GTR.ItemName[id], pos[0][0], pos[0][1], -14160128, 0);
        GUI.drawNumber(GTR.ImgNum1, pos[1][0], pos[1][1], sm.RoleFunSeed, 0);
        GUI.drawCutString(GTR.ItemNote[id], pos[2][0], pos[2][1], pos[2][2], pos[2][3], 0, -1, 0);
        //
        int i;
        // Items itid[1] to itid[12] go into rows 3 to 14 of pos, after the name, balance and note
        // rows.
        for (i = 1; i < 13; i++) {
            GUI.drawItem(itid[i], pos[i + 2][0], pos[i + 2][1], 0);
        }
        // shopSelObj runs 1 to 12; for example, shopSelObj 1 boxes pos[3], the first item slot.
        i = GTR.shopSelObj + 2;
        GUI.drawSelBox(pos[i][0], pos[i][1], pos[i][2], pos[i][3]);
    }

    public void Draw() {
        // The screen is cleared first, so an unknown state or a state whose drawing throws still
        // leaves a blank frame.
        GUI.CleanScreen(0);
        // An exception in any screen is printed and ends this frame, which also skips the tip text
        // below until the next frame.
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
                    GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, -12234169);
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
                        // The fire button cell at x 482 uses y 2 while pressed and y 49 when
                        // released.
                        if (GTR.KeyF == 1) {
                            GUI.DrawRegion(GTR.ImgUI2, 482, 2, 45, 45, ui.uiInfo[38].ShowArea[1][0], ui.uiInfo[38].ShowArea[1][1]);
                        } else {
                            GUI.DrawRegion(GTR.ImgUI2, 482, 49, 45, 45, ui.uiInfo[38].ShowArea[1][0], ui.uiInfo[38].ShowArea[1][1]);
                        }
                        //提示特效
                        if (GUI.TipEffId > 0) {
                            GUI.drawTipEffect();
                            // TipEffId counts from 1 across a grid five cells wide of 50 by 32;
                            // for example, TipEffId 7 picks x 50, y 32, the second cell of the
                            // second row.
                            GUI.DrawRegion(GTR.ImgAchm0, ((GUI.TipEffId - 1) % 5) * 50, ((GUI.TipEffId - 1) / 5) * 32, 50, 32, GTR.scWidth / 2, GTR.scHeight / 2, 3);
                        }
                    }
                    break;
                case 19:
                    sm.War.DrawWar();
                    sm.War.DrawWarPad(ui);
                    // This pad drawing matches state 18 and must be kept in step with it.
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
                    // The battle is drawn first so the question box lies on top; the states below
                    // that pair a base screen with a question follow the same order.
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
                    GUI.CleanScreen(-12234169);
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
            // Tips are drawn last, after the switch, so they lie above every screen.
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
        // x centres a block 130 pixels wide.
        int x = (GTR.scWidth - 130) / 2;
        GUI.CleanScreen(-12234169);
        DrawUiQuestion("游戏结束！&&要使用复活石吗？（原地满血复活）");
        GUI.drawStr("复活石数量：", x, 20, -1063680, 1);
        // The count starts six font widths right of x, one width per character of the
        // six-character label; with fontWidth 12 it sits at x + 72.
        GUI.drawNumber(GTR.ImgNum1, x + GUI.fontWidth * 6, 20, sm.Role.Item.GetItemCnt(40), 0);

    }

    private void paintLogo() {
        int t1 = 20;
        int t2 = 40;
        // Ticks 0 to 20 show a plain screen, 21 to 40 add the logo, and after tick 40 the state
        // moves to the title.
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
        int i = (GTR.scWidth - 80) / 2;
        int i1 = GTR.scHeight - 50;
        GUI.g.drawImage(GUI.ImgTitle, 0, 0, 20);
        ui.animUiLev[0].StartAction(14);
        ui.animUiLev[0].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
        ui.animUiLev[0].draw(GUI.g, 0, 0);

        int OptArea[][] = ui.uiInfo[14].OptArea;
        // A sound level of 0 shows the second (muted) icon; any higher level shows the first.
        if (snd.Lev > 0) {
            GUI.g.drawImage(GTR.ImgSndIcon, OptArea[2][0], OptArea[2][1], 0);
        } else {
            GUI.g.drawImage(GTR.ImgSndIcon2, OptArea[2][0], OptArea[2][1], 0);
        }
    }

    private void paintOption() {
        GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, -12234169);
        // The arrows at x 30 and x 100 flank the sound level drawn at x 60, three pixels lower to
        // line up with it.
        GUI.drawArrowLT(30, 103);
        //声音
        GUI.drawSoundLev(30 + 30, 100, snd.Lev);
        //
        GUI.drawArrowRT(100, 103);
    }
}
