package calvitec.com.game.yfmm;

/**
 * Draws the game's screens and dialogs, one frame per call, reading shared state from GTR, GUI and
 * the current scene. Each uiInfo[n] layout is paired with action n of its animUiLev panel, so
 * changing one index means changing both.
 */
class GTCGame
{
	public static GSaveFileHead SaveHead;

	public GTMSence sm;
	public GTCUI ui;

	public short GameState = 0;
	public int ResultTime = 0;
	private String[] InfoTitle;

	private void	paintGameSaveFile()
	{
		ui.animUiLev[0].StartAction(16);
		ui.animUiLev[0].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
		ui.animUiLev[0].draw(GUI.g, 0, 0);

		// Three save slots. A slot whose fHead[i][1] is below 1 shows the empty label; otherwise
		// fHead[i][0] and fHead[i][2] are drawn after the strNo and strLev labels.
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
		// Centers the title on the assumption that it is four characters wide.
		GUI.drawStr(GTR.strGameTip, (GTR.scWidth - GUI.fontWidth * 4) / 2, 5, 0xff27ef00, 1);
		GUI.drawCutString(GUI.strGameTip, 10, 70, (GTR.scWidth - 20), GTR.scHeight, 0, 0xffffffff, 1);
		int w = 200;
		int x = (GTR.scWidth - w) / 2;
		int y = GTR.scHeight - 50;
		GUI.g.setColor(0);
		GUI.g.drawLine(x+1, y+1, x+w, y+1);
		GUI.g.setColor(0xffffdf2b);
		// The fill grows 4 px per CntLoading step along a 200 px track, so it is full at 50. For
		// example, 25 reaches x + 100. Values above 50 draw past the track's end.
		GUI.g.drawLine(x+1, y+1, GTR.CntLoading * 4 + x, y+1);
		GUI.g.drawImage(GUI.ImgStar, GTR.CntLoading * 4 + x, y + 1, 3);
	}

	/**
	 * Modal question panel. RunAction advances the panel's animation, so call this once per frame
	 * only.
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

	public void DrawLevup()
	{
		final int offx = GTR.scWidth / 2;
		final int offy = GTR.scHeight / 2;
		GTMMan man = sm.Role;
		// Rows 0..4 of this layout hold strLevUpSel[1]..[5]; entry 0 of that array is not drawn
		// here.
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


	public void DrawInitRoleValue()
	{
		// A fixed 240x320 panel centered on screen. On a smaller screen x and y go negative and
		// the panel is clipped.
		int w = 240;
		int h = 320;
		int x = (GTR.scWidth - w) / 2;
		int y = (GTR.scHeight - h) / 2;
		GUI.drawView(x, y, w, h, 0xff29292c);

		GUI.drawStr(GTR.strInitRoleValue, x + 10, y + 10, -1084672, 1);

		GUI.drawStr(GTR.strLife, x + 80, y + 50, -9787932, 1);
		// Each number sits 3 px below its label and reads the value column [2] of InitRoleVal.
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 53, GTR.InitRoleVal[0][2], 0);

		GUI.drawStr(GTR.strMana, x + 80, y + 80, -9787932, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 83, GTR.InitRoleVal[1][2], 0);

		GUI.drawStr(GTR.strAttack, x + 80, y + 110, -9787932, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 113, GTR.InitRoleVal[2][2], 0);

		GUI.drawStr(GTR.strDefense, x + 80, y + 140, -9787932, 1);
		GUI.drawNumber(GTR.ImgNum2, x + 120, y + 143, GTR.InitRoleVal[3][2], 0);

		GUI.drawStr(GTR.strShanBi, x + 80, y + 170, -9787932, 1);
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

		// InP is a zero-based page index, so it is shown plus one.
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
		// The four buttons sit 50 px apart from x 35; the selection box below uses InX * 50 + 35
		// to land on them.
		GUI.drawButton(185, py + 40, GTR.strOK);

		// When InY is 0, the button row has focus and InX picks the button.
		if (GUI.InY == 0) GUI.drawSelBox(GUI.InX * 50 + 35, py + 40, GUI.fontWidth * 2 + 4, GUI.fontHeight + 4);
		
		// Centered by the width of page 0, which assumes every page image is the same width.
		px = (GTR.scWidth - GUI.ImgWd[0].getWidth()) / 2;
		GUI.g.drawImage(GUI.ImgWd[GUI.InP], px, py + 80, 0);
		// When InY is above 0, it selects a row of the character grid, with 12 px columns and 18
		// px rows. InY 1 maps to the top row (offset 0).
		if (GUI.InY > 0) GUI.drawSelBox(
			px + GUI.InX * 12,
			py + 80 + GUI.InY * 18 - 18,
			12, 12);
	};

	public void DrawWarResult()
	{
		int x = 10;
		int y = 10;
		GUI.drawView(x, y, GTR.scWidth - 20, GTR.scHeight - 20);

		// Only WarFlg 2 counts as a win; every other value shows the lost flag.
		if (GTR.WarFlg == 2) {
			GUI.g.drawImage(GTR.ImgWinFlag, GTR.scWidth - 10 - GTR.ImgWinFlag.getWidth(), y, 0);
		}
		else{
			GUI.g.drawImage(GTR.ImgLostFlag, GTR.scWidth - 10 - GTR.ImgLostFlag.getWidth(), y, 0);
		}

		// The rows appear one by one as ResultTime passes 20, 30 … 70, and the key prompt appears
		// after 90. ResultTime is not advanced here.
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
			// One star per score point, 40 px apart from x 60. For example, a score of 3 puts
			// stars at 60, 100 and 140.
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
	
	public void DrawTrade()
	{
		final int offx = GTR.scWidth / 2;
		final int offy = GTR.scHeight / 2;
		// Layout rows: 0–1 hold the two money values, 2–11 the ten slots of Item[0], 12–31 the
		// twenty slots of Item[1], and 32–33 the note areas.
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
			// The count is drawn only for stackable items, 30 px below the icon.
			if (sm.trade.Item[0].ItemIsMoreType(id)) {
				GUI.drawNumber(GTR.ImgNum0, pos[i+2][0], pos[i+2][1] + 30, sm.trade.Item[0].GetItemCnt(id), 0);
			}
			// Only the Item[0] slots can be selected, so SelItemInd is meaningful in the range
			// 0..9.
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

		// The confirmation dialog is drawn last so that it covers the trade panel.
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

		if(GTR.SKillMKID == 2)
		{
			GUI.drawInfo(pos[5][0], pos[5][1], GTR.strSkillMake6, GTR.SKillMKInfo[8], GTR.SKillMKInfo[9], 0xffefc500);
			int i = GTR.SKillMKInfo[7];
			if(sm.Role.Item.Data[i][8] > 0)
			{
				GUI.drawStr("装备中", pos[6][0], pos[6][1], 0xff27ef00, 1);
			}
		}
		
		// Shows a window of seven list rows starting at SKillSta. Rows past the end of the list
		// stay blank, and the selection box appears only while SKillInd falls inside the window.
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
		
		switch(GTR.SKillMKState)
		{
			case 0:
				break;
				
			case 1:
				// Here SKillMKID is treated as one-based, so it must be at least 1. State 2 below
				// indexes AnimSkillObj with it directly.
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
		// A fixed layout for the character sheet. Rows 5–8 show the base value plus the DataSpec
		// bonus.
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
		// Only the player's own role shows a partner count against its limit; any other unit shows
		// Info[21].
		if (man == sm.Role) {
			GUI.drawInfo(pos[14][0], pos[14][1], "武将", man.PartnerCnt, man.PartnerLimit, 0xffef7300);
		}
		else{
			GUI.drawInfo(pos[14][0], pos[14][1], InfoTitle[14], man.Info[21], -1);
		}

		// Only way 1 and way 2 draw the bottom label pair; any other value leaves those rows
		// empty.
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
			// The figure is centered horizontally in box 17, with its anchor 10 px above the box's
			// bottom edge.
			GTR.animShowMan.SetXY(
				pos[17][0] + pos[17][2] / 2,
				pos[17][1] + pos[17][3] - 10);
			GTR.animShowMan.draw(GUI.g, 0, 0);
		}

		int i;
		// A negative equip entry means the slot is empty. Otherwise it indexes man.Item.Data, and
		// column 0 of that row is the item drawn.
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

		// Menu entries start at layout row 24, and the entry at SelInd is highlighted.
		for (i = 0; i < GTR.strMuSY0.length; i++) {
			if (i == GTR.SelInd) GUI.drawStr(GTR.strMuSY0[i], pos[i+24][0], pos[i+24][1], 0xffef7300, 1);
			else GUI.drawStr(GTR.strMuSY0[i], pos[i+24][0], pos[i+24][1], 0xffffffff, 1);
		}
	}
}
