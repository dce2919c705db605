package calvitec.com.game.yfmm;

/**
 * Maps touches to actions for each GameState value. Other classes own the pause, SMS and trade
 * flags.
 */
class GTCGame
{
    public static GSaveFileHead SaveHead;
    public static GMusicManager snd;
    public GTGFruitMachine FMGame;
    public GTGFishing FishGame;
    public GTGUnLock LockGame;
    private int TStaX;
    private int TStaY;
    public GTMSence sm;
    public GTCUI ui;
    public short GameState = 0;
    /**
     * Zero-based save slot; gmSave receives it plus one.
     */
    public int SaveSel = 0;
    public int LevupSel = 0;
    public int ResultTime = 0;
    /**
     * Indexed by GTR.shopSelObj, which state 38 keeps within 1 to 12.
     */
    private int[] itid;

    // Handles a touch at (x, y) according to the current game state.
    public void DoPoint(int x, int y){

    	// The position is stored before any branch, so it is kept even for a touch that only
    	// resumes from pause.
    	TStaX = x;
    	TStaY = y;

    	/******************	暂停游戏	******************/
    	if ( GTP.Pause > 0 ){
    		// A touch while paused only resumes the game and its music. It reaches no state
    		// handler.
    		GTP.Pause = 0;
    		snd.PlayBmg();
    	}else if ( GTR.SMSFlag == 2 ){
    		// Likewise, an SMSFlag of 2 is cleared by any touch and goes no further.
    		GTR.SMSFlag = 0;
    	}else{
    	  // States without a case ignore touches.
    	  switch ( GameState ){

    		case 2:
    		{
    			int kid = ui.PointScreen ( 14, x, y );
    			switch ( kid ){
    				case 0:
    					InitGame ( 0 );
    				break;
    				case 1:
    					SetGameState ( (short) 9 );
    				break;
    				case 2:
    					// A Lev below 1 counts as music off, and turning music on sets it to 5.
    					// The same toggle appears in state 18.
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

    		case 9:
    		{
    		    int kid = ui.PointScreen ( 16, x, y );
    		    if ( kid == 0 ){
    		    	SetGameState ( (short) 2 );
    		    }else{
    		    	// Button 0 is back, so save slots are kid - 1. A zero in column 1 marks an
    		    	// empty slot, which goes to 10 instead of loading.
    		    	SaveSel = kid - 1;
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

    		case 11:
    		{
    			int kid = ui.PointScreen ( 16, x, y );
    	        if ( kid == 0 )
    	            SetGameState ( (short) 18 );
    	        else
    	           {
    		        SaveSel = kid - 1;
    		        // An empty slot is written at once; a used slot first asks in state 12. gmSave
    		        // takes the one-based slot number.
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
    			// WarFlg of 2 or 3 becomes 20 or 30, which no longer matches this test. WarIsEnd
    			// therefore runs for one touch only, and only once ResultTime has reached 90.
    			if ( ResultTime >= 90 && ( GTR.WarFlg == 2 || GTR.WarFlg == 3 ) ){
    				GTR.WarFlg *= 10;
    				sm.WarIsEnd();
    			}
    	    break;

            case 15:
            	LevupSel = ui.PointScreen(28, x, y);
                if ( LevupSel == 0 )
                {
                	// LevupSel 0 to 3 raises Data[19] to Data[22] by one. Any other value leaves
                	// the state at 15. SetFinalValue runs after the raise, so the copy below reads
                	// Data[44] as that call leaves it.
                	sm.Man[GTR.LevupManSID].Data[19]++;
                	GTMSence.SetFinalValue(sm.Man[GTR.LevupManSID]);
                	//恢复HP值
                	sm.Man[GTR.LevupManSID].Data[34] = sm.Man[GTR.LevupManSID].Data[44];
                    // Only the role itself returns to 18 through SetGameState. A partner's
                    // level-up writes 51 directly and skips SetGameState.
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
                    // Only ExitGame is set here. Kid 1 writes GameState 2 directly, without
                    // SetGameState.
                    GTR.ExitGame = 1;
                }
                else if ( kid == 1 )
               {
                    GameState = 2;
               }
            break;
            }

    		case 18:
    		{
    			 // While the script runs, it takes every touch, and the break skips the pad and
    			 // the menu.
    			 if ( sm.Script.IsRun() )
                 {
                  sm.Script.DoPoint(ui, x, y);
                  break;
                 }

    			 // The movement pad is tested before the menu bar. A hit on the pad clears all
    			 // four direction keys first, so only one direction is held at a time. Its break
    			 // keeps the touch from also reaching the menu.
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
                        GTR.KeyF = 1;
                   }
                    else if ( kid == 1 )
                        GTR.KeyU = 1;
                    else if ( kid == 2 )
                        GTR.KeyD = 1;
                    else if ( kid == 3 )
                   {
                        GTR.KeyL = 1;
                        // KeyL2 and KeyR2 grow by SpudDT on every touch and are not reset here.
                        GTR.KeyL2 += GTR.SpudDT;
                   }
                     else if ( kid == 4 )
                   {
                        GTR.KeyR = 1;
                        GTR.KeyR2 += GTR.SpudDT;
                   }
                    break;
                   }
                 // Menu button 6 has no action.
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
    			// While the order pad is shown, no other control gets the touch. Buttons 0 to 11
    			// set OrdPad[kid / 3] = kid % 3, so kid 7 sets OrdPad[2] to 1.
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
    					sm.War.ShowOrd = false;
    					GameState = 26;
    				}
    				else if ( kid == 13 )
    				{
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
    			// This is the same pad as in state 18, but the fire button attacks through
    			// War.DoAttack.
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
    			kid = ui.PointScreen(24, x, y);
    			if ( kid == 0 )
    				GTR.TechFlag[13] = 1;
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
    				// Switching weapon type clears KeyF and KeyE set by earlier touches.
    				sm.War.DoSwitchWeapType(sm.Role);
    				GTR.KeyF = 0;
    				GTR.KeyE = 0;
    				GTR.TechFlag[11] = 1;
    			}
    		break;
    		}

    		case 21:
    		{
    			// InputWordKey returns 1 for accepted input, 2 when the text is too long and 3
    			// when it is empty. Any other value does nothing.
    			int i = GUI.InputWordKey(4);
    			if ( i == 1 )
    			{
    				// The name is stored both as NpcName[19] and as RoleName.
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

    		case 23:
    			LockGame.KeyDoOk();
    		break;

    		case 24:
    		   FMGame.KeyDoOK();
    		break;

    		case 25:
    			// Trade steps: 0 is the item grid, 1 confirms the purchase, 2 confirms leaving. In
    			// the grid, the first tap on a slot selects it and shows its note, and a second
    			// tap on the same slot buys it.
    			if ( GTR.TradeStep == 0 )
    			{
    				int kid = ui.PointScreen(27, x, y);
    				if ( kid == 0 )
    					GTR.TradeStep = 2;
    				else if ( kid > 0 && kid < 11 )
    				{
    					if ( GTR.SelItemInd != kid - 1 )
    					{
    						GTR.SelItemInd = kid - 1;
    						sm.GetItemNote(sm.trade.Item[0].GetItemID(kid - 1), 0);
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
    					// A Done result of 2 is reported as too little money and returns to the
    					// grid. Otherwise RoleMoney takes MoneyR, and the done tip shows only when
    					// MoneyF is not zero.
    					if ( sm.trade.Done(items, sm.Role.Item) == 2 )
    					{
    						GUI.TipString(GTR.strMoneyNotEnough);
    						GTR.TradeStep = 0;
    					}
    					else
    					{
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
    				// Any answer other than kid 0 keeps the shop open at step 0.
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
    				// Confirming issues Command(0, n, 3) for n = 5, 1, 2, 3, 4 in that order. It
    				// then zeroes the three LF values and writes 19 directly.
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
    				GameState = 19;
    			}
    			else if ( kid == 1 )
    				GameState = 19;
    		break;
    		}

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
    				if ( sm.InNum.Val > 0 )
    				{
    					// A recruit happens only for a positive InNum.Val. Confirming leaves for
    					// 18 whether or not a recruit happened.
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
    			// In list mode (SKillMKState 0), button 8 opens the confirm step and kid 0 writes
    			// 18 directly. List rows map to SKillSta + kid - 1, which must stay below
    			// SKillItem.length; with SKillSta 7, kid 3 selects index 9.
    			if ( GTR.SKillMKState == 0 )
    			{
    				int kid = ui.PointScreen(29, x, y);
    				if ( kid == 0 )
    					GameState = 18;
    				else if ( kid == 8 )
    					GTR.SKillMKState = 1;
    				else if ( ( kid > 0 ) && ( kid < 8 ) && ( GTR.SKillSta + kid - 1 < GTR.SKillItem.length ) )
    				{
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
    				// One item 40 is used up, and Data[34] and Data[35] are refilled from Data[44]
    				// and Data[45]. Without the item, state 33 is shown instead.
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
    					// For shopSel 3 the buy is refused when Cnt + 5 >= Max. With Max 40, a Cnt
    					// of 35 is refused, while 34 gives 39 and is allowed.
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
                    GTR.shopSelObj = kid;
                }
    			else if (kid == 13 )
                {
                    // The price is ItemDef column 7 against RoleFunSeed. Seed is checked before
                    // bag space, and it is deducted before the item is added.
                    int i = itid[GTR.shopSelObj];
                    if ( GTR.ItemDef[i][7] > sm.RoleFunSeed )
                    {
                        GUI.TipString( GTR.strFunSeedNotEnough);
                    }
                    else
                    {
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
            	int kid = ui.PointScreen ( 1, x, y );
                if ( kid == 0 )
                    SetGameState ( (short) 18 );
                else if ( kid == 1 )
                {
                    // SelManWay 1 marks the role and 2 marks a partner. Any other value leaves kid
                    // 1 and kid 2 without effect.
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
                    GTR.SelManWay = 1;
                    GTR.SelMan = sm.Role.Info [ 0 ];
                    GTR.SelInd = 0;
                    sm.LoadManAnim ( sm.Role.Info [ 4 ], 0 );
                }
                else if ( kid > 3 && kid < 10 && ( kid - 3 ) < sm.Role.PartnerCnt )
                {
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
                        // FmtSel is kept within 1 to 24 by both buttons.
                        if ( GTR.FmtSel > 1 )
                            --GTR.FmtSel;
                        break;
                    case 2:
                        if ( GTR.FmtSel + 1 < 25 )
                            ++GTR.FmtSel;
                        break;
                    case 3:
                        // Column 1 above zero marks the formation as learned.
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
                        // SelArmyInd stays within 0 to ArmyCnt - 1. The animation reload and the
                        // upgrade and dismiss screens need at least one soldier.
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
                    	// Each failed check shows a tip and returns to 54, leaving the labelled
                    	// block with nothing changed. The checks run in this order: top level,
                    	// experience of at least 100, money of at least 100.
                    	ArmyLevOk: {
                        int iLvN = sm.Role.Army [ GTR.SelArmyInd ] [0];
                        int iLvR = GTR.NpcDefine [ iLvN ] [32];
                        if ( iLvR == 0 )
                           {
                            GUI.TipString("该士兵已经到顶级！");
                            SetGameState ( (short) 54 );
                            break ArmyLevOk;
                           }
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
                        // The soldier's type is replaced by the type that NpcDefine column 32
                        // names; zero in that column was rejected above as the top level.
                        // Experience resets to 0 and 100 money is spent.
                        sm.Role.Army [ GTR.SelArmyInd ] [0] = iLvR;
                        GUI.TipStringBig("该士兵已升级为：" + GTR.NpcName[iLvR] );
                        GameState = 54;
                        sm.LoadManAnim ( sm.Role.Army [ GTR.SelArmyInd ] [0], 0 );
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
                        // Experience in Data[37] must reach NextLevExp, and the role needs 500
                        // money. On success the level in Data[36] rises and state 15 lets the
                        // player pick an attribute for LevupManSID.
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
                        // The threshold is subtracted and any excess experience carries over (130
                        // held, 100 needed, 30 left). This runs before Data[36] rises, so this
                        // NextLevExp call sees the same level as the check above.
                        sm.Man[GTR.SelMan].Data[37] -= GTMSence.NextLevExp(sm.Man[GTR.SelMan]);
                        sm.RoleMoney -= 500;  //升级所需费用
                        sm.Man[GTR.SelMan].Data[36]++;
                        CheckAchm(19,sm.Man[GTR.SelMan].Data[36]);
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
                        sm.DelPartner( sm.Role, GTR.SelMan );
                        sm.Man [ GTR.SelMan ].Info [ 13 ] = 1;
                        // The partner is placed at the hero stand point, offset by the
                        // HeroStandSet row chosen by its Info[19].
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
                	// The first tap selects a skill and a second tap on it opens the detail
                	// screen: 62 for type 4, 61 for the others. Buttons 10 to 14 pick types 0 to
                	// 4.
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

            case 61:
            {
            	int kid = ui.PointScreen(6, x, y);
                if ( kid == 0 )
                	GameState = 60;
                else if ( kid == 1 )
               {
               	// KeyXL and CanStudy are set only when CheckSkillCond passes.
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
                	// Buttons 2 to 4 store the selected skill in Data[25], Data[26] and Data[27].
                	// The skill must have an SKLev of at least 1.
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
                    // Item slots run 20 to a page. On page 2, touching slot 5 gives index 2 * 20 +
                    // 5 - 1 = 44. The first tap selects the slot; a second tap on the same slot
                    // opens the action screen.
                    if ( GTR.SelItemInd != kid - 1 + GTR.SelItemPageNow * 20 )
                       {
                        GTR.SelItemInd = kid - 1 + GTR.SelItemPageNow * 20;
                       }
                    else
                       {
                        // ItemSelected maps the list position to a bag row, and a negative entry
                        // opens nothing. The row's type picks the screen: 30 to 49 go to 64, 20 to
                        // 29 go to 65, 10 to 19 go to 66.
                        int iSelItem = GTR.ItemSelected [ GTR.SelItemInd ];
                        if ( iSelItem >= 0 )
                           {
                            iSelItem = sm.Role.Item.Data [ iSelItem ] [1];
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
                    int iSelType = sm.Role.Item.Data[GTR.SelItemInd][1];
                    // Bounds are exclusive: types 31 to 39 are equipped here and 41 to 49 go to
                    // slot choice in 68. A level-gated item (column 20 equal to 1) needs column 21
                    // no higher than Data[36]. A refusal breaks out before SetFinalValue.
                    if ((iSelType > 30) && (iSelType < 40))
                   {
                    if ( sm.Role.Item.Data[GTR.SelItemInd][20] == 1 &&
                      sm.Role.Item.Data[GTR.SelItemInd][21] > sm.Role.Data[36] )
                      {
                        GUI.TipStringBig("人物等级不够！");
                        break;
                      }
                    sm.EquipItem ( sm.Role, GTR.SelItemInd, 0 );
                    if ( iSelType == 32 )
                        GTR.TechFlag[1] = 1;
                    if ( iSelType == 37 )
                        GTR.TechFlag[3] = 1;
                    // Type 32 also copies the item's column 0 into Data[14] and reloads the role
                    // animation.
                    if ( iSelType == 32 )
                       {
                        sm.Role.Data[14] = sm.Role.Item.Data[GTR.SelItemInd][0];
                        sm.AnimLoad ( sm.Role );
                       }
                    GUI.TipStringBig("装备成功！");
                    SetGameState( (short) 63 );
                   }
                    else if ((iSelType > 40 ) && ( iSelType < 50 ) )
                   {
                    if ( sm.Role.Item.Data[GTR.SelItemInd][20] == 1 &&
                      sm.Role.Item.Data[GTR.SelItemInd][21] > sm.Role.Data[36] )
                      {
                        GUI.TipStringBig("人物等级不够！");
                        break;
                      }
                    SetGameState ( (short) 68 ); //装备
                  }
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
            	    sm.UseItem ( sm.Role, GTR.SelItemInd );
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
                	// Column 8 above zero marks an equipped item, which cannot be sold.
                	if ( sm.Role.Item.Data[GTR.SelItemInd][8] > 0 )
                   {
                	    GUI.TipString("不能出售装备中的物品！");
                	    break;
                   }
                	sm.SaleItem ( sm.Role, GTR.SelItemInd );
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
                    int iSelType = sm.Role.Item.Data[GTR.SelItemInd][1];
                    // The decrement makes slot numbers zero-based for EquipItem. Only slot 1 sets
                    // TechFlag[2].
                    kid--;
                    if ((iSelType > 40 ) && ( iSelType < 50 ) )
                   {
                        if ( kid == 1 )
                            GTR.TechFlag[2] = 1;
                        sm.EquipItem ( sm.Role, GTR.SelItemInd, kid );
                        GUI.TipStringBig("已设置到武器栏！");
                        SetGameState ( (short) 63 );
                   }
               }
            break;
            }

            case 69:
            case 70:
            {
            	int kid = ui.PointScreen(20, x, y);
                if ( kid == 0 )
               {
                	sm.SaleItem ( sm.Role, GTR.SelItemInd );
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
                // A back tap does not end this case. The same touch is then tested against the
                // achievement area as well.
                int kid = ui.PointScreen ( 13, x, y );
                if ( kid == 0 )
                {
                    SetGameState( (short) 2 );
                }
                kid = ui.PointScreenShowArea ( 13, x, y );
                if ( kid >=0 && kid < 35 )
                {
                    // Area indexes 0 to 34 are stored one-based, so SelAchm ranges from 1 to 35.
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
}
