/*
 * Runs event scripts one at a time. A definition table, loaded once, decides when a script may
 * start, and each started script is a table of numeric command rows executed by repeated RunScript
 * calls. The Get methods filter the definitions by trigger kind and value and pass candidates to
 * CheckSptCondition. ActiveScript then loads the chosen script's rows and dialog strings and marks
 * it started. RunScript executes rows until one blocks on input, a choice, a move, an animation or
 * a pause; DoKey and DoPoint release those blocks, and Draw renders notes, dialogs, choices and
 * animations from the same flags. EndScript records the final state, clears the display flags and
 * empties the loaded pictures so the next script can start.
 */
package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * Holds at most one running script. SptID is both the running flag and the row of SptList whose
 * state EndScript writes.
 */
class GTCScript {
    /**
     * Id of the running script, or 0 when none runs. IsRun, RunScript, DoKey, DoPoint and Draw all
     * treat a value below 1 as idle.
     */
    private int SptID;
    /**
     * Portrait slot that command 4 uses when its own column 2 is 0.
     */
    public int DnyNpcFace;
    /**
     * Speaker that command 4 uses when its own column 1 is 0. ActiveScript resets it to 0.
     */
    public int DnyNpcId;
    /**
     * Index of the next command row in SPT. Jump commands store the target minus one because
     * RunScript increments Line after every command, while a confirmed choice stores the target
     * itself.
     */
    public int Line;
    /**
     * Dialog strings of the running script, split from its .dlg file. They are indexed by column 6
     * of command rows and by option labels, and command 4 can overwrite entries from strDynamic.
     */
    public String[] strCont;
    public int SideFace;
    /**
     * Counts RunScript calls since the last note or dialog command reset it. It keeps counting
     * while the script is blocked, which drives the scrolling text and the portrait delay in Draw.
     */
    public int Tick;
    public GUI gg;
    /**
     * Replacement texts by dialog index, with 30 slots. Command 4 copies a non-null entry over
     * strCont before showing that dialog.
     */
    public String[] strDynamic;
    /**
     * Portrait slots filled by command 26 and sized by command 25. Slot 0 is never loaded because
     * LoadManPic is only reached with the script's own slot numbers.
     */
    public LImage[] imgMan;
    public String name;
    public int ManInd;
    /**
     * Animation data slots. Several instances in animSptObj can share one entry, because LoadAnim
     * loads a slot only while it is still null.
     */
    public GAnim[] animSpt;
    /**
     * Animation instances started by command 28. RunScript steps every instance whose RunFlag is
     * set, and Draw draws them.
     */
    public GAnimObj[] animSptObj;
    /**
     * Command rows of the running script. Column 0 is the command code, columns 1 to 5 are its
     * operands, and column 6 is a dialog index for the commands that show text.
     */
    public int[][] SPT;
    /**
     * Script definitions. Column 0 is the id, 1 the state, 2 the trigger kind, 3 the trigger
     * value, 4 the condition kind, 5 and 6 the condition operands, 7 a prerequisite script and 8
     * the initial fill-screen flag. A state of 0 or below counts as startable; prerequisites need
     * 2 or more.
     */
    public int[][] SptList;
    /**
     * Set by command 18 when it moves the view to a map point. RunScript executes no command while
     * this is positive.
     */
    public int SptViewF;
    /**
     * View origin computed by command 18, centred on a tile and clamped to the map bounds.
     */
    public int SptViewX;
    public int SptViewY;
    /**
     * Index into strCont of the text currently shown: the note, the dialog, or the prompt of a
     * choice.
     */
    public int NowDlg;
    /**
     * Path pieces joined around the script id, so script 12 reads its rows from "/script/12.spt"
     * and its strings from "/script/12.dlg".
     */
    public static String strSptDir;
    public static String strDlgFileTail;
    public static String strSptFileTail;
    /**
     * Number of RunScript calls to skip before the next command. Commands 2 and 13 set it.
     */
    public int fPauseTime;
    /**
     * Set by dialog commands. RunScript stalls until DoKey or DoPoint sees DialogKeyOK() return 1
     * and clears it.
     */
    public int fWaitInput;
    /**
     * While positive and no note is shown, Draw shows the dialog box and portrait.
     */
    public int fShowDlg;
    /**
     * While positive, Draw shows only the note text and skips dialog, choice and animation
     * drawing.
     */
    public int fShowNote;
    /**
     * Text that scrolls up from the bottom of the screen; command 2 sets it from its column 3.
     */
    public int fShowBGWord;
    /**
     * Counts the moves started by modes 1 and 2 of command 6. RunScript stalls while it is
     * positive, and nothing in this class lowers it.
     */
    public int fMoveManCnt;
    /**
     * Reset by ActiveScript; no command in this class sets it.
     */
    public int fFeel;
    /**
     * Index of the animation instance last started by command 28. While positive, RunScript waits
     * for all running instances and Draw draws them.
     */
    public int fAnim;
    /**
     * Value from column 2 of command 18 when its column 1 is 0; it is cleared by ActiveScript and
     * EndScript.
     */
    public int fViewNpc;
    public int fMissID;
    /**
     * While positive, a choice is open. RunScript stalls, and DoKey or DoPoint pick the option.
     */
    public int fSelect;
    /**
     * When 1, Draw clears the screen before drawing. It starts from column 8 of the definition and
     * command 13 changes it.
     */
    public int fFillScreen;
    /**
     * When 1, the note is drawn with style argument 2 instead of 0.
     */
    public int fInfoBK;
    /**
     * Row 0 holds the highlighted option (counted from 1) and the option count. Rows 1 to 8 hold
     * each option's target line and label index, so a choice can offer at most eight options.
     */
    public int[][] Selector;
    /**
     * Operands for mode 9 of command 6: man index, scene and two coordinates. This class reads
     * these static fields but never assigns them.
     */
    public static int moveSID;
    public static int moveSence;
    public static int moveXM;
    public static int moveYN;
    /**
     * Script variables for commands 31 to 33, with 65 slots. They are created once here and not
     * cleared by ActiveScript, so values carry over from one script to the next.
     */
    public int[] Val;

    GTCScript() {
                this.SptID = 0;
                this.Line = 0;
                this.Tick = 0;
                this.SideFace = 0;
                this.fPauseTime = 0;
                this.fWaitInput = 0;
                this.fShowDlg = 0;
                this.fShowNote = 0;
                this.fShowBGWord = 0;
                this.fMoveManCnt = 0;
                this.fFeel = 0;
                this.fAnim = 0;
                this.fViewNpc = 0;
                this.fMissID = 0;
                this.fSelect = 0;
                this.fFillScreen = 0;
                this.fInfoBK = 0;
                this.Selector = new int[][]{new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
                this.strDynamic = new String[30];
                this.Val = new int[65];
            }

    /**
     * Must run before any lookup. It binds the dialog UI used by DoKey, DoPoint and Draw, and
     * loads the definition table that every Get method and CheckSptCondition index.
     */
    public void Create(GUI ui) {
                this.gg = ui;
                this.SptList = GD.CreateList("/db/ScriptDef.dat");
                this.SptID = 0;
            }

    /**
     * Checks one given id instead of scanning. Id 0 or any nonzero state, including a negative
     * one, yields 0; otherwise the id is returned if its condition holds.
     */
    public int GetSpt(GTMSence sen, int sid) {
                if (sid == 0 || this.SptList[sid][1] != 0) {
                    return 0;
                }
                if (this.CheckSptCondition(sen, sid) == 1) {
                    return sid;
                }
                return 0;
            }

    /**
     * Returns the first script in table order whose trigger kind is 0 for the current scene and
     * whose condition holds, else 0. CheckSptCondition receives the id from column 0, so the
     * filter here and the test there read the same row only when each row's id equals its index.
     */
    public int GetSptAuto(GTMSence sen) {
                // Row 0 is never scanned, which keeps 0 free as the "nothing found" result for
                // every Get method.
                for (int i = 1; i < this.SptList.length; ++i) {
                    if (this.SptList[i][1] <= 0 && this.SptList[i][2] == 0 && this.SptList[i][3] == sen.SenceNow) {
                        int sid = this.SptList[i][0];
                        if (this.CheckSptCondition(sen, sid) == 1) {
                            return sid;
                        }
                    }
                }
                return 0;
            }

    /**
     * Same scan for trigger kind 1, with column 3 matched against the given man.
     */
    public int GetSptBedone(GTMSence sen, int man) {
                for (int i = 1; i < this.SptList.length; ++i) {
                    if (this.SptList[i][1] <= 0 && this.SptList[i][2] == 1 && this.SptList[i][3] == man) {
                        int sid = this.SptList[i][0];
                        if (this.CheckSptCondition(sen, sid) == 1) {
                            return sid;
                        }
                    }
                }
                return 0;
            }

    /**
     * Same scan for trigger kind 2, with column 3 matched against the given man.
     */
    public int GetSptByNpc(GTMSence sen, int man) {
                for (int i = 1; i < this.SptList.length; ++i) {
                    if (this.SptList[i][1] <= 0 && this.SptList[i][2] == 2 && this.SptList[i][3] == man) {
                        int sid = this.SptList[i][0];
                        if (this.CheckSptCondition(sen, sid) == 1) {
                            return sid;
                        }
                    }
                }
                return 0;
            }

    /**
     * Same scan for trigger kind 3, with column 3 matched against the given date value.
     */
    public int GetSptByDate(GTMSence sen, int date) {
                for (int i = 1; i < this.SptList.length; ++i) {
                    if (this.SptList[i][1] <= 0 && this.SptList[i][2] == 3 && this.SptList[i][3] == date) {
                        int sid = this.SptList[i][0];
                        if (this.CheckSptCondition(sen, sid) == 1) {
                            return sid;
                        }
                    }
                }
                return 0;
            }

    /**
     * Same scan for trigger kind 4, but column 3 is not compared, so the first kind-4 script whose
     * condition holds wins.
     */
    public int GetSptByTime(GTMSence sen) {
                for (int i = 1; i < this.SptList.length; ++i) {
                    if (this.SptList[i][1] <= 0 && this.SptList[i][2] == 4) {
                        int sid = this.SptList[i][0];
                        if (this.CheckSptCondition(sen, sid) == 1) {
                            return sid;
                        }
                    }
                }
                return 0;
            }

    /**
     * Same scan for trigger kind 5, with column 3 matched against the given type.
     */
    public int GetSptByWar(GTMSence sen, int type) {
                for (int i = 1; i < this.SptList.length; ++i) {
                    if (this.SptList[i][1] <= 0 && this.SptList[i][2] == 5 && this.SptList[i][3] == type) {
                        int sid = this.SptList[i][0];
                        if (this.CheckSptCondition(sen, sid) == 1) {
                            return sid;
                        }
                    }
                }
                return 0;
            }

    /**
     * Returns 1 when script sid may start, else 0. A started script (state above 0) fails first. A
     * prerequisite in column 7 must then have reached state 2 or more, and finally column 4 picks
     * the test on operands in columns 5 and 6. Example: columns 4 to 6 of 3, 7, 2 pass only if the
     * role holds at least two of item 7.
     */
    public int CheckSptCondition(GTMSence sen, int sid) {
                int re = 0;
                if (this.SptList[sid][1] > 0) {
                    return 0;
                }
                if (this.SptList[sid][7] > 0 && this.SptList[this.SptList[sid][7]][1] < 2) {
                    return 0;
                }
                // Both start true, so a zero operand in the two-operand kinds (2, 4, 5 and 9)
                // counts as met.
                boolean cond1 = true;
                boolean cond2 = true;
                switch (this.SptList[sid][4]) {
                    // Unknown condition kinds fail.
                    default: {
                        return re;
                    }
                    case 0: {
                        re = 1;
                        return re;
                    }
                    case 1: {
                        // Kind 1 passes only in the scene given by column 5.
                        if (this.SptList[sid][5] == sen.SenceNow) {
                            re = 1;
                        }
                        return re;
                    }
                    case 2: {
                        // Kind 2 needs each listed script to be at state exactly 2; a zero operand
                        // is skipped.
                        if (this.SptList[sid][5] > 0 && this.SptList[this.SptList[sid][5]][1] != 2) {
                            cond1 = false;
                        }
                        if (this.SptList[sid][6] > 0 && this.SptList[this.SptList[sid][6]][1] != 2) {
                            cond2 = false;
                        }
                        if (cond1 && cond2) {
                            re = 1;
                        }
                        return re;
                    }
                    case 3: {
                        // Kind 3 compares the role's count of item column 5 with the minimum in
                        // column 6.
                        if (sen.Role.Item.GetItemCnt(this.SptList[sid][5]) >= this.SptList[sid][6]) {
                            re = 1;
                        }
                        return re;
                    }
                    case 4: {
                        if (this.SptList[sid][5] > 0) {
                            // Kind 4 needs MissSys.HadOver to be true for each positive operand.
                            cond1 = sen.MissSys.HadOver(this.SptList[sid][5]);
                        }
                        if (this.SptList[sid][6] > 0) {
                            cond2 = sen.MissSys.HadOver(this.SptList[sid][6]);
                        }
                        if (cond1 && cond2) {
                            re = 1;
                        }
                        return re;
                    }
                    case 5: {
                        int i;
                        // Kind 5 needs each positive operand to appear as Info[0] of one of the
                        // role's first PartnerCnt partners.
                        if (this.SptList[sid][5] > 0) {
                            cond1 = false;
                            for (i = 0; i < sen.Role.PartnerCnt; ++i) {
                                if (sen.Role.Partner[i].Info[0] != this.SptList[sid][5]) continue;
                                cond1 = true;
                                break;
                            }
                        }
                        if (this.SptList[sid][6] > 0) {
                            cond2 = false;
                            for (i = 0; i < sen.Role.PartnerCnt; ++i) {
                                if (sen.Role.Partner[i].Info[0] != this.SptList[sid][6]) continue;
                                cond2 = true;
                                break;
                            }
                        }
                        if (cond1 && cond2) {
                            re = 1;
                        }
                        return re;
                    }
                    case 6: {
                        // Kind 6 compares the role's SKLev entry at column 5 with the minimum in
                        // column 6.
                        if (sen.Role.SKLev[this.SptList[sid][5]] >= this.SptList[sid][6]) {
                            re = 1;
                        }
                        return re;
                    }
                    case 7: {
                        // Kind 7 passes while MissSys.HadActive is false for column 5.
                        if (!sen.MissSys.HadActive(this.SptList[sid][5])) {
                            re = 1;
                        }
                        return re;
                    }
                    case 8: {
                        // Kind 8 needs one partner whose Info[0] equals column 5 and whose
                        // Info[21] is at least column 6. A column 5 of 0 always fails.
                        if (this.SptList[sid][5] > 0) {
                            for (int i = 0; i < sen.Role.PartnerCnt; ++i) {
                                if (sen.Role.Partner[i].Info[0] != this.SptList[sid][5] || sen.Role.Partner[i].Info[21] < this.SptList[sid][6]) continue;
                                re = 1;
                                break;
                            }
                        }
                        return re;
                    }
                    case 9: {
                        if (this.SptList[sid][5] > 0) {
                            // Kind 9 passes when MissSys.HadGetNoOver is false for each positive
                            // operand.
                            cond1 = sen.MissSys.HadGetNoOver(this.SptList[sid][5]) == false;
                        }
                        if (this.SptList[sid][6] > 0) {
                            cond2 = sen.MissSys.HadGetNoOver(this.SptList[sid][6]) == false;
                        }
                        if (cond1 && cond2) {
                            re = 1;
                        }
                        return re;
                    }
                    case 10: {
                        // Kind 10 uses column 5 to select a required GTR.WarFlg: 0 needs none, 1
                        // needs 20 and 2 needs 30. Any other value fails.
                        cond1 = false;
                        if (this.SptList[sid][5] == 0) {
                            cond1 = true;
                        } else if (GTR.WarFlg == 20 && this.SptList[sid][5] == 1) {
                            cond1 = true;
                        } else if (GTR.WarFlg == 30 && this.SptList[sid][5] == 2) {
                            cond1 = true;
                        }
                        if (cond1) {
                            re = 1;
                        }
                        return re;
                    }
                    case 11: {
                        // Kind 11 compares the state of the script named in column 5 with column 6
                        // for equality, unlike kind 2, which fixes the value at 2.
                        if (this.SptList[this.SptList[sid][5]][1] == this.SptList[sid][6]) {
                            re = 1;
                        }
                        return re;
                    }
                    // Kind 12 has no body. It leaves the switch and is the only kind that reaches
                    // the test below, which compares Info[13] of man column 5 with column 6;
                    // command 29 sets that field to 1.
                    case 12: 
                }
                int ind = this.SptList[sid][5];
                // Man index 0 or below fails instead of reading sen.Man[0].
                if (ind < 1) {
                    return 0;
                }
                if (sen.Man[ind].Info[13] == this.SptList[sid][6]) {
                    re = 1;
                }
                return re;
            }

    /**
     * True exactly while a script is loaded. ActiveScript refuses to start another one meanwhile.
     */
    public boolean IsRun() {
                if (this.SptID > 0) {
                    return true;
                }
                return false;
            }

    /**
     * Starts script sid only when no script runs and its state is 0 or below, returning 1 on start
     * and 0 when refused. The state becomes 1 at once, so the scanners and CheckSptCondition skip
     * the script afterwards, even if it later ends without EndScript.
     */
    public int ActiveScript(GTMSence sen, int sid) {
                if (sid < 1 || this.SptList[sid][1] > 0 || this.SptID > 0) {
                    return 0;
                }
                this.SptList[sid][1] = 1;
                this.SPT = GD.CreateList(strSptDir + sid + strSptFileTail);
                this.SptID = sid;
                this.Line = 0;
                // LoadStrFromFile fills the shared GUI.strFile buffer, which the next line splits.
                // The two calls must stay in this order with nothing loading another file between
                // them.
                GUI.LoadStrFromFile(strSptDir + sid + strDlgFileTail);
                this.strCont = GUI.Str2Array(GUI.strFile);
                this.DnyNpcId = 0;
                this.fPauseTime = 0;
                this.fWaitInput = 0;
                this.fShowDlg = 0;
                this.fShowNote = 0;
                this.fShowBGWord = 0;
                this.fMoveManCnt = 0;
                this.fFeel = 0;
                this.fAnim = 0;
                this.fViewNpc = 0;
                this.fMissID = 0;
                this.fSelect = 0;
                this.NowDlg = 0;
                // The definition's column 8 decides whether Draw clears the screen from the first
                // command; command 13 can change it later.
                this.fFillScreen = this.SptList[sid][8];
                this.SptViewX = 0;
                this.SptViewY = 0;
                // Clears every option row so that a new choice never shows targets left over from
                // the previous script.
                for (int i = 0; i < this.Selector.length; ++i) {
                    this.Selector[i][0] = 0;
                    this.Selector[i][1] = 0;
                }
                // Traces each script start to standard output.
                System.out.print("\n Script Run: ");
                System.out.print(sid);
                System.out.print(" ==============================\n");
                return 1;
            }

    /**
     * Sizes the picture and animation arrays one larger than the counts so that slots run from 1.
     * A count of 0 leaves that array null, and earlier contents are dropped. This must come before
     * commands 26 to 28, which index these arrays.
     */
    private void InitAnimPic(int npcCnt, int aimCnt, int aobjCnt) {
                this.imgMan = null;
                this.animSpt = null;
                this.animSptObj = null;
                if (npcCnt > 0) {
                    this.imgMan = new LImage[npcCnt + 1];
                }
                if (aimCnt > 0) {
                    this.animSpt = new GAnim[aimCnt + 1];
                }
                if (aobjCnt > 0) {
                    this.animSptObj = new GAnimObj[aobjCnt + 1];
                }
            }

    /**
     * Puts picture file id into portrait slot npc. For example, npc 2 and id 105 load "/pic/105"
     * followed by GTR.strTail into imgMan[2], which Draw shows when ManInd is 2.
     */
    private void LoadManPic(int npc, int id) {
                this.imgMan[npc] = GUI.readImgFormFile("/pic/" + String.valueOf(id) + GTR.strTail);
            }

    /**
     * Loads the animation for file number npc into data slot sptid once, then creates a fresh
     * instance in slot aimid. Slots below 1 or past the array ends are ignored. A data slot that
     * is already filled keeps its first file, so the npc argument then has no effect.
     */
    private void LoadAnim(int sptid, int aimid, int npc) {
                if (sptid < 1 || sptid >= this.animSpt.length || aimid < 1 || aimid >= this.animSptObj.length) {
                    return;
                }
                if (this.animSpt[sptid] == null) {
                    this.animSpt[sptid] = new GAnim();
                    this.animSpt[sptid].LoadAnimData("/anim/am" + String.valueOf(npc) + ".anu");
                    this.animSpt[sptid].LoadAnimImg(0, GUI.readImgFormFile("/anim/am" + String.valueOf(npc) + GTR.strTail));
                }
                this.animSptObj[aimid] = new GAnimObj(this.animSpt[sptid]);
                // Parks the new instance off-screen until command 28 positions and starts it.
                this.animSptObj[aimid].SetXY(-800, -800);
            }

    /**
     * Empties every slot but keeps the arrays, so their lengths stay as sized by the last
     * InitAnimPic.
     */
    private void FreeAllAnim() {
                int i;
                if (this.animSptObj != null) {
                    for (i = 0; i < this.animSptObj.length; ++i) {
                        this.animSptObj[i] = null;
                    }
                }
                if (this.animSpt != null) {
                    for (i = 0; i < this.animSpt.length; ++i) {
                        this.animSpt[i] = null;
                    }
                }
                if (this.imgMan != null) {
                    for (i = 0; i < this.imgMan.length; ++i) {
                        this.imgMan[i] = null;
                    }
                }
            }

    /**
     * Advances the running script, normally by one command per call, and returns 0 in the ordinary
     * case. Only command 1 returns other values: 1 on a plain or gmSaveHead ending, 2 to 6 for its
     * subtypes 8 to 12, and 17 for subtype 17. Nothing happens while input, a choice, a move, a
     * view shift, a running animation or a pause is pending.
     */
    public int RunScript(GTMSence sen) {
                if (this.SptID < 1) {
                    return 0;
                }
                // Running off the end clears SptID without EndScript, so the definition keeps
                // state 1 and the scanners never offer it again.
                if (this.Line >= this.SPT.length) {
                    this.SptID = 0;
                    this.Line = 1;
                    return 0;
                }
                // Tick grows before the blocking checks, so it keeps counting while the script
                // waits.
                ++this.Tick;
                if (this.fWaitInput > 0 || this.fMoveManCnt > 0 || this.fSelect > 0) {
                    return 0;
                }
                if (this.SptViewF > 0) {
                    return 0;
                }
                boolean work;
                // Every instance with RunFlag set is stepped here, not only the one in fAnim. The
                // script resumes only when none is still running.
                if (this.fAnim > 0 && this.animSptObj != null) {
                    int cnt = 0;
                    for (int i = 0; i < this.animSptObj.length; ++i) {
                        if (this.animSptObj[i] == null || !this.animSptObj[i].RunFlag) continue;
                        this.animSptObj[i].RunAction();
                        ++cnt;
                    }
                    if (cnt > 0) {
                        return 0;
                    }
                }
                // A pause of 40 skips forty calls; the forty-first call executes the next command.
                if (this.fPauseTime > 0) {
                    --this.fPauseTime;
                    return 0;
                }
                // one command per call, unless a non-blocking move asks to go straight on
                do {
                    work = false;
                    // Traces the command code and operands 1 to 5, so every row needs at least six
                    // columns; rows that read column 6 need seven.
                    System.out.print(this.Line);
                    System.out.print("  ");
                    System.out.print(this.SPT[this.Line][0]);
                    System.out.print("  ");
                    System.out.print(this.SPT[this.Line][1]);
                    System.out.print("  ");
                    System.out.print(this.SPT[this.Line][2]);
                    System.out.print("  ");
                    System.out.print(this.SPT[this.Line][3]);
                    System.out.print("  ");
                    System.out.print(this.SPT[this.Line][4]);
                    System.out.print("  ");
                    System.out.print(this.SPT[this.Line][5]);
                    System.out.print("\n");
                    switch (this.SPT[this.Line][0]) {
                        // Ends the script with column 1 as its new state. Column 2 then decides
                        // what follows: 1 returns 1, 2 calls gmSaveHead and returns 1, and any
                        // other value lets column 3 start a scene service or pick a return code.
                        // SptID is already 0 here, so the increment after the switch has no effect
                        // on later calls.
                        case 1: {
                            this.EndScript(this.SPT[this.Line][1]);
                            if (this.SPT[this.Line][2] == 1) {
                                return 1;
                            }
                            if (this.SPT[this.Line][2] == 2) {
                                sen.gm.gmSaveHead();
                                return 1;
                            }
                            switch (this.SPT[this.Line][3]) {
                                case 1: {
                                    sen.TradeStart(this.SPT[this.Line][4]);
                                    break;
                                }
                                case 2: {
                                    sen.WeaponMakeStart();
                                    break;
                                }
                                case 3: {
                                    // A zero result from WeaponLevupStart shows the
                                    // GTR.strNoHaveWeap tip instead.
                                    if (sen.WeaponLevupStart() != 0) break;
                                    GUI.TipString(GTR.strNoHaveWeap);
                                    break;
                                }
                                case 4: {
                                    sen.MedicMakeStart();
                                    break;
                                }
                                case 8: {
                                    // Column 3 values 8 to 12 map to return codes 2 to 6 (the
                                    // value minus 6). A positive column 4 is first handed to the
                                    // scene as EvtNpcSid; otherwise the earlier EvtNpcSid stays.
                                    if (this.SPT[this.Line][4] > 0) {
                                        sen.EvtNpcSid = this.SPT[this.Line][4];
                                    }
                                    return 2;
                                }
                                case 9: {
                                    if (this.SPT[this.Line][4] > 0) {
                                        sen.EvtNpcSid = this.SPT[this.Line][4];
                                    }
                                    return 3;
                                }
                                case 10: {
                                    if (this.SPT[this.Line][4] > 0) {
                                        sen.EvtNpcSid = this.SPT[this.Line][4];
                                    }
                                    return 4;
                                }
                                case 11: {
                                    if (this.SPT[this.Line][4] > 0) {
                                        sen.EvtNpcSid = this.SPT[this.Line][4];
                                    }
                                    return 5;
                                }
                                case 12: {
                                    if (this.SPT[this.Line][4] > 0) {
                                        sen.EvtNpcSid = this.SPT[this.Line][4];
                                    }
                                    return 6;
                                }
                                case 17: {
                                    return 17;
                                }
                            }
                            break;
                        }
                        // Shows a note for a timed pause instead of waiting for input: 40 calls by
                        // default, or column 1 when it is positive. Column 2 picks the text style.
                        // Column 3 of 1 swaps the note for text scrolling up from the bottom,
                        // which is why Tick restarts at 0.
                        case 2: {
                            this.fShowNote = 1;
                            this.fShowDlg = 0;
                            this.fSelect = 0;
                            this.fPauseTime = 40;
                            this.NowDlg = this.SPT[this.Line][6];
                            if (this.SPT[this.Line][1] > 0) {
                                this.fPauseTime = this.SPT[this.Line][1];
                            }
                            this.fInfoBK = this.SPT[this.Line][2];
                            this.fShowBGWord = this.SPT[this.Line][3];
                            if (this.fShowBGWord == 1) {
                                this.fShowNote = 0;
                            }
                            this.Tick = 0;
                            break;
                        }
                        // Opens a dialog box that blocks until confirmed. Column 1 indexes
                        // GTR.NpcName for the speaker (0 for none), column 2 is the portrait slot
                        // and column 3 picks the side the portrait is drawn on.
                        case 3: {
                            int man = 0;
                            this.fShowDlg = 1;
                            this.fShowBGWord = 0;
                            this.fShowNote = 0;
                            this.fSelect = 0;
                            this.fWaitInput = 1;
                            this.NowDlg = this.SPT[this.Line][6];
                            man = this.SPT[this.Line][1];
                            if (man == 0) {
                                this.name = null;
                            } else {
                                this.name = GTR.NpcName[man];
                            }
                            this.ManInd = this.SPT[this.Line][2];
                            this.SideFace = this.SPT[this.Line][3];
                            this.Tick = 0;
                            break;
                        }
                        // Same as command 3, except that 0 in column 1 or column 2 falls back to
                        // DnyNpcId or DnyNpcFace.
                        case 4: {
                            int man = 0;
                            this.fShowDlg = 1;
                            this.fShowBGWord = 0;
                            this.fShowNote = 0;
                            this.fSelect = 0;
                            this.fWaitInput = 1;
                            this.NowDlg = this.SPT[this.Line][6];
                            man = this.SPT[this.Line][1];
                            if (man == 0) {
                                man = this.DnyNpcId;
                            }
                            if (man == 0) {
                                this.name = null;
                            } else {
                                this.name = GTR.NpcName[man];
                            }
                            this.ManInd = this.SPT[this.Line][2];
                            if (this.ManInd == 0) {
                                this.ManInd = this.DnyNpcFace;
                            }
                            this.SideFace = this.SPT[this.Line][3];
                            // A non-null strDynamic entry replaces the dialog text. The
                            // replacement stays for the rest of this script, because only
                            // ActiveScript reloads strCont.
                            int dlg = this.SPT[this.Line][6];
                            if (this.strDynamic[dlg] == null) break;
                            this.strCont[dlg] = this.strDynamic[dlg];
                            break;
                        }
                        // Moves a man, with column 5 picking the mode. Mode 0 calls MoveMan at
                        // once with columns 2 to 4. Modes 1 and 2 put the target from columns 3
                        // and 4 into the man's ScriptF and count it in fMoveManCnt. Mode 9 uses
                        // the static move fields.
                        case 6: {
                            if (this.SPT[this.Line][5] == 0) {
                                sen.MoveMan(sen.Man[this.SPT[this.Line][1]], this.SPT[this.Line][2], this.SPT[this.Line][3], this.SPT[this.Line][4]);
                                break;
                            }
                            if (this.SPT[this.Line][5] == 1 || this.SPT[this.Line][5] == 2) {
                                // Modes 1 and 2 skip man 0 and ignore column 2. Mode 2 sets work,
                                // so the following command runs in this same call; the call after
                                // that still stalls on fMoveManCnt. The man's Path is set to null.
                                int man = this.SPT[this.Line][1];
                                if (man == 0) break;
                                sen.Man[man].ScriptF[0] = 8;
                                sen.Man[man].ScriptF[2] = this.SPT[this.Line][3];
                                sen.Man[man].ScriptF[3] = this.SPT[this.Line][4];
                                sen.Man[man].Path = null;
                                ++this.fMoveManCnt;
                                if (this.SPT[this.Line][5] != 2) break;
                                work = true;
                                break;
                            }
                            if (this.SPT[this.Line][5] != 9) break;
                            sen.MoveMan(sen.Man[moveSID], moveSence, moveXM, moveYN);
                            break;
                        }
                        case 7: {
                            // Starts action column 2 on the man's own animation object. A missing
                            // man or object makes this command do nothing.
                            int man = this.SPT[this.Line][1];
                            if (man < 1 || sen.Man[man] == null || sen.Man[man].npcAnimObj == null) break;
                            sen.Man[man].npcAnimObj.StartAction(this.SPT[this.Line][2]);
                            break;
                        }
                        // Changes a value. Column 1 is the man, column 2 the target kind, column 3
                        // the index, column 4 the operation (0 set, 1 add, 2 subtract) and column
                        // 5 the amount. Example: a row 8, 3, 1, 20, 1, 500 adds 500 to Info[20] of
                        // man 3. Kinds 7, 10, 11 and 12 change values outside the man, yet still
                        // need a valid man.
                        case 8: {
                            int man = this.SPT[this.Line][1];
                            if (man < 1 || sen.Man[man] == null) break;
                            int ind = this.SPT[this.Line][3];
                            switch (this.SPT[this.Line][2]) {
                                case 1: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        sen.Man[man].Info[ind] = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        sen.Man[man].Info[ind] += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    sen.Man[man].Info[ind] -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 2: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        sen.Man[man].Data[ind] = this.SPT[this.Line][5];
                                    } else if (this.SPT[this.Line][4] == 1) {
                                        sen.Man[man].Data[ind] += this.SPT[this.Line][5];
                                    } else if (this.SPT[this.Line][4] == 2) {
                                        sen.Man[man].Data[ind] -= this.SPT[this.Line][5];
                                    }
                                    // SetArmyEasy runs after every Data change, even when column 4
                                    // holds an unknown operation.
                                    sen.SetArmyEasy(sen.Man[man]);
                                    break;
                                }
                                case 3: {
                                    // Equip only supports setting; any other operation is ignored.
                                    if (this.SPT[this.Line][4] != 0) break;
                                    sen.Man[man].Equip[ind] = this.SPT[this.Line][5];
                                    break;
                                }
                                case 5: {
                                    // The amount is narrowed to a byte first, so 200 becomes -56
                                    // and 300 becomes 44 before the set, add or subtract.
                                    if (this.SPT[this.Line][4] == 0) {
                                        sen.Man[man].SKLev[ind] = (byte)this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        sen.Man[man].SKLev[ind] += (byte)this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    sen.Man[man].SKLev[ind] -= (byte)this.SPT[this.Line][5];
                                    break;
                                }
                                case 6: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        sen.Man[man].SKExp[ind] = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        sen.Man[man].SKExp[ind] += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    sen.Man[man].SKExp[ind] -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 7: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        // Money ignores the man in column 1, which still has to
                                        // pass the check above.
                                        sen.RoleMoney = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        sen.RoleMoney += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    sen.RoleMoney -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 8: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        sen.Man[man].PartnerLimit = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        sen.Man[man].PartnerLimit += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    sen.Man[man].PartnerLimit -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 9: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        sen.Man[man].ArmyLimit = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        sen.Man[man].ArmyLimit += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    sen.Man[man].ArmyLimit -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 10: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        // Kinds 10 to 12 write the shared tables
                                        // GTCGame.SaveHead.fGame, GTR.FormationList column 1 and
                                        // GTR.TechFlag.
                                        GTCGame.SaveHead.fGame[ind] = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        GTCGame.SaveHead.fGame[ind] += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    GTCGame.SaveHead.fGame[ind] -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 11: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        GTR.FormationList[ind][1] = this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        GTR.FormationList[ind][1] += this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    GTR.FormationList[ind][1] -= this.SPT[this.Line][5];
                                    break;
                                }
                                case 12: {
                                    if (this.SPT[this.Line][4] == 0) {
                                        // TechFlag takes the same byte narrowing as SKLev.
                                        GTR.TechFlag[ind] = (byte)this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] == 1) {
                                        GTR.TechFlag[ind] += (byte)this.SPT[this.Line][5];
                                        break;
                                    }
                                    if (this.SPT[this.Line][4] != 2) break;
                                    GTR.TechFlag[ind] -= (byte)this.SPT[this.Line][5];
                                    break;
                                }
                            }
                            break;
                        }
                        case 9: {
                            // Advances game time by column 1 days, column 2 hours and column 3
                            // ticks; only positive values are applied.
                            if (this.SPT[this.Line][1] > 0) {
                                GTime.goDay(this.SPT[this.Line][1]);
                            }
                            if (this.SPT[this.Line][2] > 0) {
                                GTime.goHour(this.SPT[this.Line][2]);
                            }
                            if (this.SPT[this.Line][3] <= 0) break;
                            GTime.goTick(this.SPT[this.Line][3]);
                            break;
                        }
                        case 10: {
                            // Opens a choice with column 1 as the option count and column 6 as the
                            // prompt. The following rows, one per option, are read here: each
                            // gives its target line in column 1 and its label in column 6, and
                            // Line is left on the last of them. Example: a choice at row 5 with
                            // two options reads rows 6 and 7.
                            this.fSelect = 1;
                            this.fShowNote = 0;
                            this.fShowDlg = 0;
                            // The first option starts highlighted. DoKey keeps the highlight
                            // between 1 and the count.
                            this.Selector[0][0] = 1;
                            this.Selector[0][1] = this.SPT[this.Line][1];
                            this.NowDlg = this.SPT[this.Line][6];
                            for (int i = 1; i <= this.Selector[0][1]; ++i) {
                                ++this.Line;
                                this.Selector[i][0] = this.SPT[this.Line][1];
                                this.Selector[i][1] = this.SPT[this.Line][6];
                            }
                            break;
                        }
                        case 12: {
                            // Jumps to the row in column 1. Storing one less offsets the increment
                            // at the end of the loop, so a target of 7 runs row 7 next.
                            this.Line = this.SPT[this.Line][1] - 1;
                            break;
                        }
                        case 13: {
                            // Column 1 of 1 calls ScreenFlash and column 2 of 1 calls ScreenRock.
                            // Column 3 turns screen clearing on (1) or off (2), and a positive
                            // column 4 sets a pause.
                            if (this.SPT[this.Line][1] == 1) {
                                GUI.ScreenFlash();
                            }
                            if (this.SPT[this.Line][2] == 1) {
                                GUI.ScreenRock();
                            }
                            if (this.SPT[this.Line][3] == 1) {
                                this.fFillScreen = 1;
                            }
                            if (this.SPT[this.Line][3] == 2) {
                                this.fFillScreen = 0;
                            }
                            if (this.SPT[this.Line][4] > 0) {
                                this.fPauseTime = this.SPT[this.Line][4];
                            }
                            // A positive column 5 hides the note, dialog, choice, scrolling text
                            // and animations together.
                            if (this.SPT[this.Line][5] <= 0) break;
                            this.fShowNote = 0;
                            this.fShowDlg = 0;
                            this.fAnim = 0;
                            this.fSelect = 0;
                            this.fShowBGWord = 0;
                            break;
                        }
                        case 14: {
                            // Moves column 4 units of item column 3 from man column 1 to man
                            // column 2. A 0 on either side turns this into a plain removal or a
                            // plain gift.
                            int iFrom = this.SPT[this.Line][1];
                            int iTo = this.SPT[this.Line][2];
                            if (iFrom > 0) {
                                sen.Man[iFrom].Item.DecItem(this.SPT[this.Line][3], this.SPT[this.Line][4]);
                            }
                            if (iTo <= 0) break;
                            sen.Man[iTo].Item.AddItem(this.SPT[this.Line][3], this.SPT[this.Line][4]);
                            break;
                        }
                        case 15: {
                            // Changes scene. The script is ended first with column 4 as its state.
                            // The role is passed to MoveMan with scene column 1 when both
                            // coordinates are positive. GTR.ScrSwhCnt is set to 1 before
                            // CreateSence builds scene column 1.
                            this.EndScript(this.SPT[this.Line][4]);
                            if (this.SPT[this.Line][2] > 0 && this.SPT[this.Line][3] > 0) {
                                sen.MoveMan(sen.Role, this.SPT[this.Line][1], this.SPT[this.Line][2], this.SPT[this.Line][3]);
                            }
                            GTR.ScrSwhCnt = 1;
                            sen.CreateSence(this.SPT[this.Line][1]);
                            break;
                        }
                        case 16: {
                            // Writes state column 2 into the definition of script column 1. This
                            // can finish another script, reopen it, or overwrite the running
                            // script's own row. A positive column 3 also calls
                            // MissSys.SetMissState with columns 3 and 4.
                            if (this.SPT[this.Line][1] > 0) {
                                this.SptList[this.SPT[this.Line][1]][1] = this.SPT[this.Line][2];
                            }
                            if (this.SPT[this.Line][3] <= 0) break;
                            sen.MissSys.SetMissState(this.SPT[this.Line][3], this.SPT[this.Line][4]);
                            break;
                        }
                        case 17: {
                            // Each column acts only for a positive id. Column 1 calls AddMiss and,
                            // only when that returns 0, MisAccept. Column 2 calls DecMiss and
                            // MisOver and sets MissXG to 40. Column 3 calls MisRewards for the
                            // role.
                            int idm = this.SPT[this.Line][1];
                            if (idm > 0 && sen.AddMiss(idm) == 0) {
                                sen.MissSys.MisAccept(idm);
                            }
                            if ((idm = this.SPT[this.Line][2]) > 0) {
                                sen.DecMiss(idm);
                                sen.MissSys.MisOver(idm);
                                sen.MissXG = 40;
                            }
                            if ((idm = this.SPT[this.Line][3]) <= 0) break;
                            sen.MisRewards(idm, sen.Role);
                            break;
                        }
                        case 18: {
                            // Column 1 of 0 only stores column 2 in fViewNpc. Otherwise column 5
                            // of 1 resets the view, and any other value centres the view on tile
                            // (column 3, column 4) and sets SptViewF.
                            if (this.SPT[this.Line][1] == 0) {
                                this.fViewNpc = this.SPT[this.Line][2];
                                break;
                            }
                            if (this.SPT[this.Line][5] == 1) {
                                this.SptViewX = 0;
                                this.SptViewY = 0;
                                this.SptViewF = 0;
                                break;
                            }
                            this.SptViewF = 1;
                            // Tile x 10 with UnitWSize 16 gives 160; subtracting half of a
                            // 240-wide view gives 40, which lies inside the map. The upper clamp
                            // comes last, so on a 200-wide map the result is -40, below View[0].
                            this.SptViewX = this.SPT[this.Line][3] * sen.UnitWSize;
                            this.SptViewY = this.SPT[this.Line][4] * sen.UnitHSize;
                            this.SptViewX -= sen.View[2] >> 1;
                            this.SptViewY -= sen.View[3] >> 1;
                            if (this.SptViewX < sen.View[0]) {
                                this.SptViewX = sen.View[0];
                            }
                            if (this.SptViewX + sen.View[2] > sen.MapWidth) {
                                this.SptViewX = sen.MapWidth - sen.View[2];
                            }
                            if (this.SptViewY < sen.View[1]) {
                                this.SptViewY = sen.View[1];
                            }
                            if (this.SptViewY + sen.View[3] > sen.MapHeight) {
                                this.SptViewY = sen.MapHeight - sen.View[3];
                            }
                            break;
                        }
                        case 19: {
                            // Column 1 chooses add (1) or remove (2). Partner column 2 changes on
                            // man column 5, or on the man at Role.Info[0] when column 5 is 0. Army
                            // column 3 always changes on the role: it is added once with count
                            // column 4, or removed by id column 4 times.
                            int type = this.SPT[this.Line][1];
                            int iManInd = 0;
                            if (this.SPT[this.Line][5] > 0) {
                                iManInd = this.SPT[this.Line][5];
                            } else {
                                iManInd = sen.Role.Info[0];
                            }
                            if (this.SPT[this.Line][2] > 0) {
                                if (type == 1) {
                                    sen.AddPartner(sen.Man[iManInd], this.SPT[this.Line][2]);
                                }
                                if (type == 2) {
                                    sen.DelPartner(sen.Man[iManInd], this.SPT[this.Line][2]);
                                }
                            }
                            if (this.SPT[this.Line][3] > 0) {
                                if (type == 1) {
                                    sen.AddArmy(sen.Role, this.SPT[this.Line][3], this.SPT[this.Line][4]);
                                }
                                if (type == 2) {
                                    for (int i = 0; i < this.SPT[this.Line][4]; ++i) {
                                        sen.DelArmyById(sen.Role, this.SPT[this.Line][3]);
                                    }
                                }
                            }
                            break;
                        }
                        case 20: {
                            // Conditional jump on a man's Info. Column 1 is the man, column 2 the
                            // index, column 3 the test (0 equal, 1 greater, 2 less), column 4 the
                            // value and column 5 the target row. Example: Info[5] of 12 with test
                            // 1 and value 10 jumps, since 12 > 10. A man of 0 is taken from
                            // sen.EvtNpcSid.
                            if (this.SPT[this.Line][1] == 0) {
                                // The resolved man is written back into the row, so later passes
                                // over this row in the same run keep that man even if EvtNpcSid
                                // changes.
                                this.SPT[this.Line][1] = sen.EvtNpcSid;
                            }
                            switch (this.SPT[this.Line][3]) {
                                case 0: {
                                    if (sen.Man[this.SPT[this.Line][1]].Info[this.SPT[this.Line][2]] != this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 1: {
                                    if (sen.Man[this.SPT[this.Line][1]].Info[this.SPT[this.Line][2]] <= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 2: {
                                    if (sen.Man[this.SPT[this.Line][1]].Info[this.SPT[this.Line][2]] >= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                            }
                            break;
                        }
                        case 21: {
                            // Same layout and tests as command 20, applied to the man's Data
                            // entry.
                            if (this.SPT[this.Line][1] == 0) {
                                this.SPT[this.Line][1] = sen.EvtNpcSid;
                            }
                            switch (this.SPT[this.Line][3]) {
                                case 0: {
                                    if (sen.Man[this.SPT[this.Line][1]].Data[this.SPT[this.Line][2]] != this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 1: {
                                    if (sen.Man[this.SPT[this.Line][1]].Data[this.SPT[this.Line][2]] <= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 2: {
                                    if (sen.Man[this.SPT[this.Line][1]].Data[this.SPT[this.Line][2]] >= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                            }
                            break;
                        }
                        case 22: {
                            // Same layout and tests as command 20, applied to the man's SKLev
                            // entry.
                            if (this.SPT[this.Line][1] == 0) {
                                this.SPT[this.Line][1] = sen.EvtNpcSid;
                            }
                            switch (this.SPT[this.Line][3]) {
                                case 0: {
                                    if (sen.Man[this.SPT[this.Line][1]].SKLev[this.SPT[this.Line][2]] != this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 1: {
                                    if (sen.Man[this.SPT[this.Line][1]].SKLev[this.SPT[this.Line][2]] <= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 2: {
                                    if (sen.Man[this.SPT[this.Line][1]].SKLev[this.SPT[this.Line][2]] >= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                            }
                            break;
                        }
                        case 23: {
                            // Same layout and tests, applied to the man's count of item column 2.
                            if (this.SPT[this.Line][1] == 0) {
                                this.SPT[this.Line][1] = sen.EvtNpcSid;
                            }
                            switch (this.SPT[this.Line][3]) {
                                case 0: {
                                    if (sen.Man[this.SPT[this.Line][1]].Item.GetItemCnt(this.SPT[this.Line][2]) != this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 1: {
                                    if (sen.Man[this.SPT[this.Line][1]].Item.GetItemCnt(this.SPT[this.Line][2]) <= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                                case 2: {
                                    if (sen.Man[this.SPT[this.Line][1]].Item.GetItemCnt(this.SPT[this.Line][2]) >= this.SPT[this.Line][4]) break;
                                    this.Line = this.SPT[this.Line][5] - 1;
                                    break;
                                }
                            }
                            break;
                        }
                        case 24: {
                            // Conditional jump on a value chosen by column 1, with the same test,
                            // value and target columns as commands 20 to 23. Kinds 7 and 11 ignore
                            // the test and jump on their own condition, and any kind outside 1 to
                            // 11 changes nothing.
                            if (this.SPT[this.Line][1] == 1) {
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        // Kind 1 reads column 3 of entry column 2 in MissSys.Data.
                                        if (sen.MissSys.Data[this.SPT[this.Line][2]][3] != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (sen.MissSys.Data[this.SPT[this.Line][2]][3] <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (sen.MissSys.Data[this.SPT[this.Line][2]][3] >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 2) {
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        // Kind 2 reads the state column of script column 2 in the
                                        // scene's Script table.
                                        if (sen.Script.SptList[this.SPT[this.Line][2]][1] != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (sen.Script.SptList[this.SPT[this.Line][2]][1] <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (sen.Script.SptList[this.SPT[this.Line][2]][1] >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 3) {
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        // Kind 3 reads the shared fGame entry at column 2.
                                        if (GTCGame.SaveHead.fGame[this.SPT[this.Line][2]] != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (GTCGame.SaveHead.fGame[this.SPT[this.Line][2]] <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (GTCGame.SaveHead.fGame[this.SPT[this.Line][2]] >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 4) {
                                // Kind 4 counts the role's partners with id column 2.
                                int n = sen.CountPartner(sen.Role, this.SPT[this.Line][2]);
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        if (n != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (n <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (n >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 5) {
                                // Kind 5 reads the role's total army count; column 2 is unused.
                                int n = sen.Role.ArmyCnt;
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        if (n != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (n <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (n >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 6) {
                                // Kind 6 reads the shared money value.
                                int n = sen.RoleMoney;
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        if (n != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (n <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (n >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 7) {
                                // Kind 7 jumps when the role's partner count has reached its
                                // limit.
                                if (sen.Role.PartnerCnt < sen.Role.PartnerLimit) break;
                                this.Line = this.SPT[this.Line][5] - 1;
                                break;
                            }
                            if (this.SPT[this.Line][1] == 8) {
                                // Kind 8 compares PartnerCnt minus one, so a role with three
                                // partners is tested as 2.
                                int n = sen.Role.PartnerCnt - 1;
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        if (n != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (n <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (n >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 9) {
                                // Kind 9 counts the role's army units with id column 2.
                                int n = sen.CountArmy(sen.Role, this.SPT[this.Line][2]);
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        if (n != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (n <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (n >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            if (this.SPT[this.Line][1] == 10) {
                                // Kind 10 reads the TechFlag entry at column 2.
                                int flag = GTR.TechFlag[this.SPT[this.Line][2]];
                                switch (this.SPT[this.Line][3]) {
                                    case 0: {
                                        if (flag != this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 1: {
                                        if (flag <= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                    case 2: {
                                        if (flag >= this.SPT[this.Line][4]) break;
                                        this.Line = this.SPT[this.Line][5] - 1;
                                        break;
                                    }
                                }
                                break;
                            }
                            // Kind 11 jumps when the role's items report IsFull.
                            if (this.SPT[this.Line][1] != 11 || !sen.Role.Item.IsFull()) break;
                            this.Line = this.SPT[this.Line][5] - 1;
                            break;
                        }
                        case 25: {
                            // Columns 1 to 3 give the portrait, animation-data and instance counts
                            // for this script.
                            this.InitAnimPic(this.SPT[this.Line][1], this.SPT[this.Line][2], this.SPT[this.Line][3]);
                            break;
                        }
                        case 26: {
                            // Loads picture id column 2 into portrait slot column 1.
                            this.LoadManPic(this.SPT[this.Line][1], this.SPT[this.Line][2]);
                            break;
                        }
                        case 27: {
                            // Loads the animation for file number column 3 into data slot column 1
                            // and creates instance column 2.
                            this.LoadAnim(this.SPT[this.Line][1], this.SPT[this.Line][2], this.SPT[this.Line][3]);
                            break;
                        }
                        case 28: {
                            int x = 0;
                            int y = 0;
                            // Starts instance column 1 with action column 2 at (column 3, column
                            // 4), where 0 means the screen centre, so a 480-wide screen gives x
                            // 240. An index outside 1 to length minus one is ignored. Setting
                            // fAnim makes the following calls wait for running instances.
                            if (this.SPT[this.Line][1] <= 0 || this.SPT[this.Line][1] >= this.animSptObj.length) break;
                            this.fAnim = this.SPT[this.Line][1];
                            x = this.SPT[this.Line][3] == 0 ? GTR.scWidth / 2 : this.SPT[this.Line][3];
                            y = this.SPT[this.Line][4] == 0 ? GTR.scHeight / 2 : this.SPT[this.Line][4];
                            this.animSptObj[this.fAnim].SetXY(x, y);
                            this.animSptObj[this.fAnim].StartAction(this.SPT[this.Line][2]);
                            break;
                        }
                        case 29: {
                            // A positive column 1 sets the stand scene and coordinates. A positive
                            // column 4 sets that man's Info[13] to 1, which condition kind 12
                            // tests, and moves him to the stand point plus the HeroStandSet offset
                            // selected by his Info[19].
                            if (this.SPT[this.Line][1] > 0) {
                                GTR.HeroStandSen = this.SPT[this.Line][1];
                                GTR.HeroStandX = this.SPT[this.Line][2];
                                GTR.HeroStandY = this.SPT[this.Line][3];
                            }
                            if (this.SPT[this.Line][4] <= 0) break;
                            sen.Man[this.SPT[this.Line][4]].Info[13] = 1;
                            sen.MoveMan(sen.Man[this.SPT[this.Line][4]], GTR.HeroStandSen, GTR.HeroStandX + GTR.HeroStandSet[sen.Man[this.SPT[this.Line][4]].Info[19]][0], GTR.HeroStandY + GTR.HeroStandSet[sen.Man[this.SPT[this.Line][4]].Info[19]][1]);
                            break;
                        }
                        case 30: {
                            // Copies the dialog string at column 6 into GTR.strMainLine.
                            GTR.strMainLine = this.strCont[this.SPT[this.Line][6]];
                            break;
                        }
                        case 31: {
                            // Copies a field of man column 1 into variable column 4, with column 2
                            // picking the kind as in command 8 and column 3 the index. Kinds 4 and
                            // 10 upwards are ignored, and a variable id below 1 skips the copy.
                            int man = this.SPT[this.Line][1];
                            if (man < 1 || sen.Man[man] == null) break;
                            int ind = this.SPT[this.Line][3];
                            int valId = this.SPT[this.Line][4];
                            if (valId < 1) break;
                            switch (this.SPT[this.Line][2]) {
                                case 1: {
                                    this.Val[valId] = sen.Man[man].Info[ind];
                                    break;
                                }
                                case 2: {
                                    this.Val[valId] = sen.Man[man].Data[ind];
                                    break;
                                }
                                case 3: {
                                    this.Val[valId] = sen.Man[man].Equip[ind];
                                    break;
                                }
                                case 5: {
                                    this.Val[valId] = sen.Man[man].SKLev[ind];
                                    break;
                                }
                                case 6: {
                                    this.Val[valId] = sen.Man[man].SKExp[ind];
                                    break;
                                }
                                case 7: {
                                    this.Val[valId] = sen.RoleMoney;
                                    break;
                                }
                                case 8: {
                                    this.Val[valId] = sen.Man[man].PartnerLimit;
                                    break;
                                }
                                case 9: {
                                    this.Val[valId] = sen.Man[man].ArmyLimit;
                                    break;
                                }
                            }
                            break;
                        }
                        case 32: {
                            // Stores the literal in column 1 into variable column 2.
                            int valId = this.SPT[this.Line][2];
                            if (valId < 1) break;
                            this.Val[valId] = this.SPT[this.Line][1];
                            break;
                        }
                        case 33: {
                            // Sets Val[column 4] to Val[column 1] combined with Val[column 3] by
                            // column 2: 1 add, 2 subtract, 3 multiply, 4 divide, 5 remainder.
                            // Division truncates toward zero (7 / 2 = 3, -7 / 2 = -3), and a zero
                            // divisor throws ArithmeticException.
                            int v1 = this.SPT[this.Line][1];
                            int v2 = this.SPT[this.Line][3];
                            int vID = this.SPT[this.Line][4];
                            switch (this.SPT[this.Line][2]) {
                                case 1: {
                                    this.Val[vID] = this.Val[v1] + this.Val[v2];
                                    break;
                                }
                                case 2: {
                                    this.Val[vID] = this.Val[v1] - this.Val[v2];
                                    break;
                                }
                                case 3: {
                                    this.Val[vID] = this.Val[v1] * this.Val[v2];
                                    break;
                                }
                                case 4: {
                                    this.Val[vID] = this.Val[v1] / this.Val[v2];
                                    break;
                                }
                                case 5: {
                                    this.Val[vID] = this.Val[v1] % this.Val[v2];
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // Runs after every command that did not return, including jumps, which is why
                    // jump targets are stored minus one.
                    ++this.Line;
                } while (work);
                return 0;
            }

    /**
     * Stores lev as the running script's state, hides all script display, empties the animation
     * and picture slots and clears SptID. A lev of 2 or more satisfies other definitions'
     * prerequisite column, and a lev of 0 or below lets the scanners offer this script again.
     */
    public void EndScript(int lev) {
                this.SptList[this.SptID][1] = lev;
                this.fShowNote = 0;
                this.fShowDlg = 0;
                this.fAnim = 0;
                this.fSelect = 0;
                this.fShowBGWord = 0;
                this.fViewNpc = 0;
                this.FreeAllAnim();
                this.fAnim = 0;
                this.SptID = 0;
                GTR.SptActiveBuff = 8;
            }

    /**
     * Handles a key while a script runs and returns 1, or 0 when idle. Keys 2 and 14 move the
     * highlight up and keys 8 and 15 move it down, staying between 1 and the option count; keys 5
     * and 16 confirm.
     */
    public int DoKey(int key) {
                if (this.SptID < 1) {
                    return 0;
                }
                switch (key) {
                    case 2: 
                    case 14: {
                        if (this.fSelect <= 0 || this.Selector[0][0] <= 1) break;
                        --this.Selector[0][0];
                        break;
                    }
                    case 5: 
                    case 16: {
                        // Confirm closes a waiting dialog when DialogKeyOK accepts it, and takes
                        // the highlighted choice. Line gets the option's target directly, not
                        // minus one, because no increment happens before the next RunScript
                        // executes that row.
                        if (this.fWaitInput > 0 && this.gg.DialogKeyOK() == 1) {
                            this.fWaitInput = 0;
                        }
                        if (this.fSelect <= 0) break;
                        this.fSelect = 0;
                        this.Line = this.Selector[this.Selector[0][0]][0];
                        break;
                    }
                    case 8: 
                    case 15: {
                        if (this.fSelect <= 0 || this.Selector[0][0] >= this.Selector[0][1]) break;
                        ++this.Selector[0][0];
                    }
                }
                return 1;
            }

    /**
     * Touch counterpart of DoKey. A touch can close a waiting dialog, and during a choice the
     * hit-area set is picked by option count with the same mapping Draw uses. PointScreen gives a
     * 0-based option, hence kid + 1. An option count of 1 or above 8 leaves kid at -1, so nothing
     * is chosen.
     */
    public int DoPoint(GTCUI ui, int x, int y) {
                if (this.SptID < 1) {
                    return 0;
                }
                int kid = -1;
                if (this.fWaitInput > 0 && this.gg.DialogKeyOK() == 1) {
                    this.fWaitInput = 0;
                }
                if (this.fSelect > 0) {
                    int n = this.Selector[0][1];
                    if (n == 2) {
                        kid = ui.PointScreen(23, x, y);
                    } else if (n == 3) {
                        kid = ui.PointScreen(37, x, y);
                    } else if (n == 4) {
                        kid = ui.PointScreen(36, x, y);
                    } else if (n == 5) {
                        kid = ui.PointScreen(35, x, y);
                    } else if (n == 6) {
                        kid = ui.PointScreen(34, x, y);
                    } else if (n == 7) {
                        kid = ui.PointScreen(33, x, y);
                    } else if (n == 8) {
                        kid = ui.PointScreen(22, x, y);
                    }
                    if (kid >= 0) {
                        this.fSelect = 0;
                        this.Line = this.Selector[kid + 1][0];
                    }
                }
                return 1;
            }

    /**
     * Draws the running script's layer from the flags RunScript sets. A note replaces everything
     * else. Otherwise scrolling text and a dialog can both show, and when no dialog is open a
     * choice panel, or failing that any running animation instances, are drawn.
     */
    public void Draw(GTCUI ui) {
                int i;
                if (this.SptID < 1) {
                    return;
                }
                int[][] uipos = null;
                if (this.fFillScreen == 1) {
                    GUI.CleanScreen(0);
                }
                if (this.fShowNote > 0) {
                    int w = GTR.scWidth;
                    // The note spans the screen width and is centred vertically using the value
                    // from GetStrColCnt as its height. fInfoBK of 1 switches drawCutString's style
                    // argument from 0 to 2.
                    int h = GUI.GetStrColCnt(this.strCont[this.NowDlg]);
                    int x = 0;
                    int y = (GTR.scHeight - h) / 2;
                    if (this.fInfoBK == 1) {
                        GUI.drawCutString(this.strCont[this.NowDlg], x, y, w, h, 2, -1, 1);
                    } else {
                        GUI.drawCutString(this.strCont[this.NowDlg], x, y, w, h, 0, -1, 1);
                    }
                } else {
                    int y;
                    if (this.fShowBGWord > 0) {
                        int w = GTR.scWidth - 40;
                        int h = GTR.scHeight;
                        int x = 20;
                        // The text rises two pixels per tick and stops at 100. On a 320-high
                        // screen, Tick 50 gives y 220, and Tick 120 gives 80, which is raised to
                        // 100.
                        y = GTR.scHeight - this.Tick * 2;
                        if (y < 100) {
                            y = 100;
                        }
                        GUI.drawCutString(this.strCont[this.NowDlg], x, y, w, h, 0, -1, 1);
                    }
                    if (this.fShowDlg > 0) {
                        // The dialog box is 50 high. After a dialog command resets Tick, the
                        // portrait appears from the sixth RunScript call, at the left edge (x 0)
                        // or the right edge (x scWidth) depending on SideFace.
                        int DH = 50;
                        this.gg.drawDialog(this.name, this.strCont[this.NowDlg], DH);
                        if (this.ManInd > 0 && this.imgMan[this.ManInd] != null && this.Tick > 5) {
                            if (this.SideFace == 0) {
                                GUI.g.drawImage(this.imgMan[this.ManInd], 0, GTR.scHeight - DH, 36);
                            } else {
                                GUI.g.drawImage(this.imgMan[this.ManInd], GTR.scWidth, GTR.scHeight - DH, 40);
                            }
                        }
                    } else {
                        if (this.fSelect > 0) {
                            // The panel grows 40 pixels for each pair of options, plus 40: two
                            // options give 80, three give 120 and eight give 200.
                            int h = ((this.Selector[0][1] + 1) / 2 + 1) * 40;
                            GUI.drawView(0, GTR.scHeight - h, GTR.scWidth, h);
                            // Option counts 2 to 8 select the layout and its opening animation.
                            // DoPoint uses the same mapping for its hit areas.
                            int n = this.Selector[0][1];
                            if (n == 2) {
                                uipos = ui.uiInfo[23].ShowArea;
                                ui.animUiLev[1].StartAction(23);
                            } else if (n == 3) {
                                uipos = ui.uiInfo[37].ShowArea;
                                ui.animUiLev[1].StartAction(37);
                            } else if (n == 4) {
                                uipos = ui.uiInfo[36].ShowArea;
                                ui.animUiLev[1].StartAction(36);
                            } else if (n == 5) {
                                uipos = ui.uiInfo[35].ShowArea;
                                ui.animUiLev[1].StartAction(35);
                            } else if (n == 6) {
                                uipos = ui.uiInfo[34].ShowArea;
                                ui.animUiLev[1].StartAction(34);
                            } else if (n == 7) {
                                uipos = ui.uiInfo[33].ShowArea;
                                ui.animUiLev[1].StartAction(33);
                            } else if (n == 8) {
                                uipos = ui.uiInfo[22].ShowArea;
                                ui.animUiLev[1].StartAction(22);
                            }
                            ui.animUiLev[1].SetXY(GTR.scWidth / 2, GTR.scHeight / 2);
                            ui.animUiLev[1].RunAction();
                            ui.animUiLev[1].draw(GUI.g, 0, 0);
                            // Option i's label is drawn at layout position i - 1, because Selector
                            // rows start at 1 while ShowArea starts at 0.
                            for (i = 1; i <= this.Selector[0][1]; ++i) {
                                GUI.drawStr(this.strCont[this.Selector[i][1]], uipos[i - 1][0], uipos[i - 1][1], 0xff10ff10, 1);
                            }
                            y = GTR.scHeight - h;
                            // The prompt sits 8 pixels below the top of the panel. The early
                            // return means no animations are drawn while a choice is open.
                            GUI.drawStr(this.strCont[this.NowDlg], 20, y + 8, -1, 1);
                            return;
                        }
                        if (this.fAnim > 0 && this.animSptObj != null) {
                            for (i = 0; i < this.animSptObj.length; ++i) {
                                if (this.animSptObj[i] == null || !this.animSptObj[i].RunFlag) continue;
                                // Instances are drawn offset by the global GTR.SX and GTR.SY.
                                this.animSptObj[i].draw(GUI.g, GTR.SX, GTR.SY);
                            }
                        }
                    }
                }
            }

    static {
                strSptDir = "/script/";
                strDlgFileTail = ".dlg";
                strSptFileTail = ".spt";
            }
}
