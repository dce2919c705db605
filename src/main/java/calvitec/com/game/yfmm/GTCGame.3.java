package calvitec.com.game.yfmm;

class GTCGame {
	public static GMusicManager snd;
	public short GameState = 0;
	public static GSaveFileHead SaveHead;
	public GUI gg;
	public GTCUI ui;
	public GParticle Weather;
	public GTMSence sm;
	public GTGFruitMachine FMGame;
	public GTGUnLock LockGame;
	public GTGFishing FishGame;
	public int SaveSel = 0;
	private int TStaX, TStaY;
	public int ResultTime = 0;
	public int TradeX, TradeY;

	public void FreePoint(int bx, int by) {
		GTR.KeyF = 0;
		GTR.KeyU = 0;
		GTR.KeyD = 0;
		GTR.KeyL = 0;
		GTR.KeyR = 0;
		GTR.KeyE = 0;
		GTR.KeyXL = 0;

		// A press that moves less than 8 pixels on both axes counts as a tap, so no drag is sent.
		// The key flags are still cleared first.
		int dx = GUI.GtsAbs(bx - TStaX);
		int dy = GUI.GtsAbs(by - TStaY);
		if (dx < 8 && dy < 8) {
			return;
		}

		// The axis with the larger movement picks the direction. A tie (dx == dy) counts as
		// vertical.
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
	 * tow is the drag direction: 0 up, 1 down, 2 left, 3 right. States without a case ignore
	 * drags.
	 */
	public void DragPoint(int tow) {
		switch (GameState) {
		case 3:
		case 4:
			if (tow == 0) {
				GUI.KeyPress(-1);
			}
			if (tow == 1) {
				GUI.KeyPress(-2);
			}
			break;
		case 20:
			// Each drag scrolls the world map by 10 pixels, and only while the edge checks allow
			// it.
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
			if (tow == 0) {
				int bak = GTR.SKillSta;
				GTR.SKillSta = GTR.SKillSta - 7;
				if (GTR.SKillSta < 0) {
					GTR.SKillSta = 0;
				}
				// The cursor resets only when the page actually changed. The info is reloaded
				// either way.
				if (GTR.SKillSta != bak) {
					GTR.SKillInd = 0;
				}
				sm.SkillLoadInfo();
			}
			// Moves forward one page of 7 skills. It is clamped to the last full page, then to 0
			// for lists shorter than 7. For example, with 10 skills, 0 becomes 7 and is clamped to
			// 3.
			if (tow == 1) {
				int bak = GTR.SKillSta;
				GTR.SKillSta = GTR.SKillSta + 7;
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
			// A drag down shows the previous item page and a drag up shows the next. ItbTime
			// restarts on every page change.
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
	 * Returns 1 or 0, not a boolean. The bounds are strict, so a point exactly on the border is
	 * outside.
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
	 * This does nothing while a tip effect is showing, and the else-if chain unlocks at most one
	 * achievement per call. Lower thresholds come first, so money of 1000000 unlocks 1, 2 and 3 on
	 * three separate calls.
	 */
	public void CheckAchm() {
		if (GUI.TipEffId > 0) {
			return;
		}
		// The flag is set before the tip is shown, so an achievement is announced only once.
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
	 * ind picks the achievement to test. val is the value the caller reports for it, or the army
	 * count needed for 27 to 29.
	 */
	public void CheckAchm(int ind, int val) {
		switch (ind) {
		case 25:
			if (SaveHead.fAchm[25] == 0) {
				int f = 0;
				for (int i = 41; i <= 49; i++) {
					// Counts skills in 41..49 still below the level in SkillDefine[i][6]. The
					// achievement needs all nine to reach it.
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
			if (SaveHead.fAchm[23] == 0 && val == 130) {
				SaveHead.fAchm[23] = 1;
				GUI.TipEffect(0, 23);
			}
			break;
		case 19:
			if (SaveHead.fAchm[19] == 0) {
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
				if (val == 47) {
					SaveHead.fAchm[30] = 1;
					GUI.TipEffect(0, 30);
				}
			}
			break;
		}
	}

	/**
	 * Clearing the key flags keeps a key that was held during the pause from staying pressed after
	 * resume.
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

	public void GameReturn() {
		// Music resumes only when the sound level is above 0.
		if (snd.Lev > 0)
			snd.PlayBmg();
	}

	/**
	 * n == 0 starts a new game. n == 1 loads save slot SaveSel + 1, so slots are numbered from 1
	 * here.
	 */
	public void InitGame(int n) {
		gg.FreeTitleImage();
		GTP.FreeMem();
		if (n == 0) {
			GTR.Init();
			LoadGameData();
			GTR.tickcnt = 0;
			GTR.NpcName[19] = "云轩";
			GTR.RoleName = "云轩";
			GTR.LoadCnt = 20;
			sm = null;
			sm = new GTMSence(this, gg, 1);
			SetStateLoading((short) 18);
			sm.InitRoleData(19);
			sm.CreateSence(2);
			// LoadCnt must reach 50 last, because the loading state switches to play only once it
			// is 50.
			GTR.LoadCnt = 50;
		}
		if (n == 1) {
			GTR.tickcnt = 0;
			LoadGameData();
			SetStateLoading((short) 18);
			sm = null;
			GTR.LoadCnt = 10;
			sm = new GTMSence(this, gg, 0);
			GTR.LoadCnt = 20;
			gmLoad(SaveSel + 1);
			GTR.LoadCnt = 30;
			sm.CreateSence(sm.SenceNow);
			GTR.LoadCnt = 50;
		}
	}

	public void Update() {
		Weather.Update();
		// delItemIndex -1 means nothing was deleted. Equipment is re-applied once, then the marker
		// is cleared.
		if (GTMItem.delItemIndex >= 0 && sm != null) {
			sm.EquipSet();
			GTMItem.delItemIndex = -1;
		}
		// An exception is printed and that tick's update is dropped, so the next call still runs.
		try {
			switch (GameState) {
			case 17:
				// The displayed progress climbs one step per tick toward LoadCnt. State
				// LoadedPlayState begins when both reach 50.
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
				// NetCount > 0 marks a pending request. After 240 ticks it reports failure and
				// goes idle at 0.
				if (GTR.NetCount > 0) {
					GTR.NetCount++;
					if (GTR.NetCount > 240) {
						GUI.TipStringBig("网络连接失败！");
						GTR.NetCount = 0;
					}
				}
				break;
			case 24:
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
					// Marks the event NPC with Info[7] = 1 and plays action 1 before returning to
					// state 18.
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
				// Result codes are 3 all opened, 1 failed, 2 one step done. Only 3 and 1 leave the
				// minigame.
				case 3: //success
					GameState = 18;
					GUI.TipString(GTR.strUnlockSuccess);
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
	 * State 17 shows a random tip until loading finishes, then switches to state.
	 */
	public void SetStateLoading(short state) {
		GTR.CntLoading = 0;
		GTR.LoadCnt = 0;
		GTR.LoadedPlayState = state;
		GUI.strGameTip = GTR.Tip[GUI.GtsRandom(GTR.Tip.length - 1)];
		GameState = 17;
	}

	/**
	 * Per-state setup runs before GameState is assigned, so the new state starts with its values
	 * already reset.
	 */
	public void SetGameState(short state) {
		switch (state) {
		case 1: //logo
			GTR.tickcnt = 0;
			break;
		case 2:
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
			GTR.strMuSY0 = new String[sm.Role.PartnerCnt];
			for (int i = 0; i < sm.Role.PartnerCnt; i++) {
				GTR.strMuSY0[i] = GTR.NpcName[sm.Role.Partner[i].Info[0]];
			}
			GTR.SelInd = 0;
			GTR.SelArmyInd = 0;
			// This assumes the role has at least one partner.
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
			// An empty mission list shows one placeholder entry, with SelMiss at -1 for no
			// selection.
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

	public void ItemSale(int ItemInd) {
		// Selling one unit pays a quarter of the price, rounded down. A price of 10 pays 2.
		sm.AddMoney(sm.Role.Item.GetItemPrice(ItemInd) / 4);
		sm.Role.Item.DecItemByIndex(ItemInd, 1);
	}

	/**
	 * Fills ItemSelected with the indexes of items whose type Data[i][1] is in [sta, end) and
	 * returns how many matched. Menu 0 covers types 1 to 99. Any other menu id leaves the range
	 * empty.
	 */
	private int SelItems(int muenid) {
		int sta = 0, end = 0;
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
		// Unused slots are set to -1 so leftovers from an earlier filter are never shown.
		for (i = 0; i < GTR.ItemSelected.length; i++) {
			GTR.ItemSelected[i] = -1;
		}
		i = 0;
		int k = 0;
		while (i < sm.Role.Item.Data.length) {
			if (sm.Role.Item.Data[i][1] >= sta && sm.Role.Item.Data[i][1] < end) {
				GTR.ItemSelected[k] = i;
				k++;
			}
			i++;
		}
		return k;
	}

}
