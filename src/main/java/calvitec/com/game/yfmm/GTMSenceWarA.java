/*
 * Runs a real-time field battle on a 680x320 field. CreateMan turns both leaders, their partners
 * and their placed soldiers into Fighter entries. Each Update advances one tick: control moves the
 * role by keys, ai moves everyone else, and then timers, animations and the camera advance.
 * DrawWar and DrawWarPad paint the field and the buttons. OrdPad carries pad presses, which
 * pollPad and OrdToArmy turn into Command calls. FALL ticks after a leader falls, GTR.WarFlg
 * becomes 2 (win) or 3 (loss). GetWarResult, ResetRoleArmyData and AnimFree then settle the
 * rewards, write soldier life back and drop the battle data.
 */
package calvitec.com.game.yfmm;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

/**
 * 野战：主角、队友、士兵对敌将与其军队，实时进行。ManWar 是全部参战者（Fighter[]）。
 * 战斗数值 v（武将的 DataWar 即此数组）：0 攻 1 防 2 命中 3 闪避 4 生命上限 5 内力上限
 * 6 速度(1/8像素每帧) 7 等级 8 武器类 9 生命 10 射程 11 内力 12 攻击间隔 13 队(1..4 士兵, 5 武将)。
 * 武器类：0 单刀 1 双刀 2 刀盾 3 长枪 4 弓箭 5 空手 6 兽。号令：0 坚守 1 跟随 2 出击 3 冲锋。
 */
class GTMSenceWarA {
	static int WarMode;		// WarIsStart 的模式：1 切磋 3 普通 …
	static int WarMoney;
	boolean AmmySpud;		// 全军冲锋：本方士兵加速
	boolean ShowOrd;		// 号令面板（布局25）
	int LFAtt;				// 阵型加成（百分比，本方士兵），冲锋后为0
	int LFDef;
	int LFSpd;
	/**
	 * Slots 0..3 hold a new order for soldier groups 1..4. Slots 4..6 are the buttons for general
	 * orders 0..2, and each is set to its own order number when pressed.
	 */
	int[] OrdPad = { -1, -1, -1, -1, -1, -1, -1 };	// 面板上未下达的号令，-1 不变
	GTMMan Role;
	GTMMan Dr;
	Object ManWar;
	int WarPnt;
	int WarScore;

	/**
	 * CELL is the formation grid step, and X0 and X1 are the left edges of each side's grid. FW x
	 * FH is the field. FALL is how long a fallen fighter lies before it vanishes, and also the
	 * delay before the result. ATK and HURT are the lengths of the attack and hit states.
	 */
	private static final int CELL = 16, X0 = 40, X1 = 400, Y0 = 40, FW = 680, FH = 320, FALL = 20, ATK = 7, HURT = 4;
	/**
	 * Indexed by weapon class v[8]: reach in pixels, damage percent, base attack interval, how
	 * many enemies one swing can hit, the GTR.AnimWar set, and the first action of the class's
	 * state block.
	 */
	private static final int[] W_RNG = { 26, 26, 26, 40, 160, 18, 20 }, W_MUL = { 100, 80, 100, 110, 90, 70, 100 },
			W_CD = { 10, 6, 10, 12, 14, 8, 10 }, W_CNT = { 1, 2, 1, 3, 1, 1, 1 }, W_SET = { 1, 1, 1, 2, 3, 1, 4 },
			W_ACT = { 0, 5, 10, 0, 0, 15, 0 };
	private static final String[] W_NAME = { "单刀", "双刀", "刀盾", "长枪", "弓箭", "空手", "兽" },
			ORD = { "坚守", "跟随", "出击" }, GRP = { "刀剑", "拳手", "长兵", "弓弩" };
	// 兵种 Army[11]（1 剑 2 刀 3 拳 4 长兵器 5 远兵器）-> 武器类 / 队
	private static final int[] CLS_WK = { 5, 0, 0, 5, 3, 4 }, CLS_GRP = { 1, 1, 1, 2, 3, 4 };
	private static final int[] GROUND = { 0xFF5C8A3A, 0xFFC8B070, 0xFF7A6A50, 0xFFDDE6EE, 0xFF4A6A4A, 0xFF8A8A7A };
	// 身体颜色：主角、本方武将、本方士兵、敌将、敌兵
	private static final int[] BODY = { 0xFFE8B830, 0xFF30C0E0, 0xFF3060E0, 0xFFA030C0, 0xFFD03030 };

	/** 参战者。st：0 站 1 走 2 攻 3 受击 4 倒下 5 消失 */
	private static final class Fighter {
		GTMMan m;
		/**
		 * row is the Army row for a soldier and -1 for a general. col picks the body image: 0
		 * role, 1 own partners, 2 own soldiers, 3 enemy leader, 4 enemy partners and soldiers.
		 * hx,hy is the home point, tk counts ticks in the current state, cd is the attack
		 * cooldown, acc keeps leftover movement in eighths of a pixel, and ord is the current
		 * order.
		 */
		int row = -1, side, col, x, y, hx, hy, face, st, tk, cd, acc, ord;
		int[] v = new int[14], scd = new int[3];
		Fighter tg;
		GAnimObj ao;
	}

	private final GTMSence sm;
	private final int field;
	private final GTMWarEff eff = new GTMWarEff();
	private final GTMSkill skill = new GTMSkill();
	private final int[][] ords = new int[2][6];
	private Fighter[] fs = new Fighter[0];
	private Fighter rf, df;
	/**
	 * genPend is a general order picked on the pad but not yet given, -1 for none. endCnt counts
	 * down to the result, and endRes holds that result.
	 */
	private int fn, tick, endCnt, endRes, wsel = -1, kills, attOk, beAttOk, genPend = -1, camX, camY;
	private boolean padOpen, armyDone;
	private LImage[] img = new LImage[7];
	/**
	 * One animation per pair [W_SET][col], built once and shared by every fighter with that pair.
	 */
	private GAnim[][] anims = new GAnim[5][5];
	private GAnimObj[] effA, effN;

	GTMSenceWarA(GTMSence s, int fieldId) {
		sm = s;
		// The sign of the field id is dropped. The id only selects the ground colour.
		field = Math.abs(fieldId);
		GTR.WarFlg = 0;
		String[] n = { "zd0", "zd1", "zd2", "zd3", "zd4", "zdw", "zdv" };
		for (int i = 0; i < n.length; i++)
			img[i] = GUI.readImgFormFile("/man/" + n[i] + GTR.strTail);
		effA = effPool(GTR.AnimEff, 8);
		effN = effPool(GTR.AnimEffNpc, 12);
	}

	private static GAnimObj[] effPool(GAnim a, int n) {
		// Gives an empty pool when the shared animation is missing, so spark and the effect loops
		// then do nothing.
		GAnimObj[] p = new GAnimObj[a == null ? 0 : n];
		for (int i = 0; i < p.length; i++)
			p[i] = new GAnimObj(a);
		return p;
	}

	// *********************************** 布阵
	void CreateMan(int mode, GTMMan role, GTMMan dr) {
		WarMode = mode;
		WarMoney = 0;
		Role = role;
		Dr = dr;
		GTR.WarObjIndex = dr.Info[19];
		// 模式1、2不重建军队，只按阵型重新排位
		if (mode == 1 || mode == 2) {
			sm.SetFormation(role, role.ArmyFmtID, 0);
			if (dr.Army != null)
				sm.SetFormation(dr, dr.ArmyFmtID, 1);
		}
		// Room for both sides' armies plus 16 generals.
		fs = new Fighter[16 + role.ArmyCnt + (dr.Army == null ? 0 : dr.ArmyCnt)];
		fn = 0;
		rf = addSide(0, role);
		// The formation bonuses apply only when at least one of the role's soldiers holds a place.
		// Otherwise they keep their initial 0.
		for (int i = 0; i < fn; i++) {
			if (fs[i].row >= 0) {	// 有士兵列阵
				LFAtt = LFDef = 10;
				LFSpd = 25;
				break;
			}
		}
		df = addSide(1, dr);
		ManWar = fs;
	}

	private Fighter addSide(int side, GTMMan g) {
		Fighter lead = null;
		int pc = g.Partner == null ? 1 : g.PartnerCnt;
		for (int i = 0; i < pc; i++) {
			GTMMan m = i == 0 ? g : g.Partner[i];
			// Partners with no Data or no life (Data[34]) stay out. The leader always joins, and
			// general raises its life to at least 1.
			if (m == null || m.Data == null || (i > 0 && m.Data[34] <= 0))
				continue;
			Fighter f = general(side, m, i == 0 ? side * 3 : 1 + side * 3);
			int c, r;
			if (g.PartnerWarSet != null && i < 8 && (g.PartnerWarSet[i][0] | g.PartnerWarSet[i][1]) != 0) {
				c = g.PartnerWarSet[i][0];
				r = g.PartnerWarSet[i][1];
			} else {	// 阵型中无此位：武将居后方中间，队友上下排开
				c = side == 0 ? 11 : 3;
				// Partner 1 goes to row 5, partner 2 to row 9, partner 3 to row 3 and partner 4 to
				// row 11.
				r = 7 + (i % 2 == 1 ? -2 : 2) * ((i + 1) / 2);
			}
			put(f, c, r);
			if (i == 0)
				lead = f;
		}
		for (int i = 0; g.Army != null && i < g.ArmyCnt; i++) {
			int[] a = g.Army[i];
			if (a[1] < 0 || a[2] < 0 || a[4] <= 0)
				continue;	// 没有阵位的士兵不参战
			put(soldier(side, a, i), a[1], a[2]);
		}
		return lead;
	}

	private Fighter general(int side, GTMMan m, int col) {
		Fighter f = new Fighter();
		int[] v = f.v;
		f.m = m;
		f.side = f.face = side;
		f.col = col;
		// The fighter's v array becomes the man's DataWar, so other code sees the live battle
		// values until AnimFree clears them.
		m.DataWar = v;
		v[0] = m.Data[46];
		v[1] = m.Data[47];
		v[2] = m.Data[48];
		v[3] = m.Data[49];
		v[4] = Math.max(1, m.Data[44]);
		v[5] = m.Data[45];
		// Speed is in eighths of a pixel. Data[18] 5 plus a bonus of 3 gives 8·4 = 32, which is 4
		// px a tick.
		v[6] = 8 * Math.max(1, (m.Data[18] + (m.DataSpec == null ? 0 : m.DataSpec[2])) / 2);
		v[7] = Math.max(1, m.Data[36]);
		v[9] = Math.max(1, Math.min(m.Data[34], v[4]));
		v[11] = Math.max(0, m.Data[35]);
		v[13] = 5;
		// The role starts bare-handed (class 5). Everyone else uses the weapon in their hands.
		setWeap(f, m == Role ? 5 : handWeap(m));
		return f;
	}

	private static int handWeap(GTMMan m) {
		// Info[16] of 4 or more fights as a beast (class 6).
		if (m.Info[16] >= 4)
			return 6;
		for (int k = 10; m.Equip != null && k < 14; k++) {
			int e = m.Equip[k];
			int t = e >= 0 ? m.Item.Data[e][1] : 0;
			// Item kinds 41, 42 and 43 map to 单刀, 长枪 and 弓箭. The first such item in equip slots
			// 10..13 decides the class.
			if (t == 41 || t == 42 || t == 43)
				return t == 41 ? 0 : t == 42 ? 3 : 4;
		}
		return 5;
	}

	private Fighter soldier(int side, int[] a, int row) {
		Fighter f = new Fighter();
		int[] v = f.v, nd = GTR.NpcDefine[a[0]];
		int cls = a[11] >= 0 && a[11] < CLS_WK.length ? a[11] : 0;
		f.row = row;
		f.side = f.face = side;
		f.col = 2 + side * 2;
		// 攻防同军队界面：物品值，加上第三件物品的对应加成
		v[0] = nd[5] + item(a[8], 15) + (item(a[9], 14) == 5 ? item(a[9], 15) : 0);
		v[1] = nd[6] + item(a[6], 15) + (item(a[9], 14) == 6 ? item(a[9], 15) : 0);
		v[2] = nd[7];
		v[3] = nd[8];
		v[4] = Math.max(1, a[5]);
		v[6] = 8;
		v[7] = 1;
		v[9] = a[4];
		v[13] = CLS_GRP[cls];
		setWeap(f, CLS_WK[cls]);
		return f;
	}

	private static int item(int id, int col) {
		return id > 0 && GTR.ItemDef != null && id < GTR.ItemDef.length ? GTR.ItemDef[id][col] : 0;
	}

	private void put(Fighter f, int c, int r) {
		// Converts a grid cell to a pixel centre: side 0, column 11, row 7 gives (40+176+8,
		// 40+112+8) = (224, 160).
		f.x = f.hx = (f.side == 0 ? X0 : X1) + c * CELL + CELL / 2;
		f.y = f.hy = Y0 + r * CELL + CELL / 2;
		fs[fn++] = f;
	}

	private void setWeap(Fighter f, int wk) {
		f.v[8] = wk;
		f.v[10] = W_RNG[wk];
		// Soldiers attack half as often as generals.
		f.v[12] = W_CD[wk] * (f.row >= 0 ? 2 : 1);
		mkAnim(f);
	}

	private void mkAnim(Fighter f) {
		int set = W_SET[f.v[8]];
		if (GTR.AnimWar == null || GTR.AnimWar[set] == null)
			return;
		GAnim a = anims[set][f.col];
		if (a == null) {
			a = anims[set][f.col] = new GAnim();
			a.LoadAnimImg(0, img[f.col]);
			a.LoadAnimImg(1, img[5]);
			a.LoadAnimImg(2, img[6]);
			a.LinkToAnimData(GTR.AnimWar[set]);
		}
		f.ao = new GAnimObj(a);
		// Restarts the current state's action on the new animation.
		setSt(f, f.st);
	}

	private void setSt(Fighter f, int st) {
		f.st = st;
		f.tk = 0;
		if (f.ao != null) {
			// The fallen state and the vanished state both use action 4 of the block.
			f.ao.StartAction(W_ACT[f.v[8]] + Math.min(st, 4));
			f.ao.SetActMirror(f.face);
		}
	}

	private void setFace(Fighter f, int face) {
		if (f.face != face && f.ao != null)
			f.ao.SetActMirror(face);
		f.face = face;
	}

	void CreateSence() {
		camera();
	}

	private void camera() {
		if (rf == null)
			return;
		// Centres the role on screen, clamped to 0..FW-scWidth. A screen wider than the field
		// stays at 0.
		camX = Math.max(0, Math.min(rf.x - GTR.scWidth / 2, FW - GTR.scWidth));
		camY = Math.max(0, Math.min(rf.y - GTR.scHeight / 2, FH - GTR.scHeight));
	}

	private Fighter find(GTMMan m) {
		for (int i = 0; i < fn; i++)
			if (fs[i].m == m)
				return fs[i];
		return null;
	}

	// *********************************** 号令
	void Command(int side, int grp, int ord) {
		// Groups 1..4 are soldiers and group 5 is the generals. The role is skipped.
		if (grp < 1 || grp > 5)
			return;
		ords[side][grp] = ord;
		for (int i = 0; i < fn; i++) {
			Fighter f = fs[i];
			if (f.side == side && f.v[13] == grp && f != rf) {
				f.ord = ord;
				// Clearing the target makes the next ai tick pick one under the new order.
				f.tg = null;
			}
		}
	}

	void OrdToArmy() {
		pollPad();
		// Pad slot g carries the order for group g+1.
		for (int g = 0; g < 4; g++)
			if (OrdPad[g] >= 0)
				Command(0, g + 1, OrdPad[g]);
		if (genPend >= 0)
			Command(0, 5, genPend);
		clearPad();
	}

	private void clearPad() {
		for (int i = 0; i < OrdPad.length; i++)
			OrdPad[i] = -1;
		genPend = -1;
	}

	/** 面板打开时清空待定号令；武将号令取最后按下的一个（OrdPad[4..6]） */
	private void pollPad() {
		if (ShowOrd && !padOpen)
			clearPad();
		// padOpen remembers the last ShowOrd, so the clear happens only on the tick the panel
		// opens.
		padOpen = ShowOrd;
		for (int i = 4; i < 7; i++) {
			if (OrdPad[i] == i - 4) {
				genPend = i - 4;
				OrdPad[i] = -1;
			}
		}
	}

	// *********************************** 武器与攻击
	void DoSwitchWeapType(GTMMan man) {
		Fighter f = find(man);
		if (f == null || f.st >= 4)
			return;
		int wk = 5;
		if (man.WeapTypeCnt > 0) {
			// wsel starts at -1, so the first press picks weapon set 0, and later presses cycle
			// through the sets.
			wsel = (wsel + 1) % man.WeapTypeCnt;
			man.WeapTypeSel = wsel;
			wk = man.WeapType[wsel][0];
		}
		setWeap(f, wk);
		GUI.TipString(W_NAME[wk]);
	}

	void DoAttack(GTMMan man) {
		Fighter f = find(man);
		if (f != null)
			attack(f);
	}

	private void attack(Fighter a) {
		// There is no attack while the fighter is attacking, hurt, fallen or cooling down, or
		// during the end countdown.
		if (a.st >= 2 || a.cd > 0 || endCnt > 0)
			return;
		int wk = a.v[8], dir;
		// The target must already be in reach. Without one, the swing still plays and the cooldown
		// still runs.
		Fighter t = nearest(a, a.x, a.y, -1, true);
		if (t != null) {
			setFace(a, t.x < a.x ? 1 : 0);
			// Only the role spends arrows. With none left, the bow waits 20 ticks.
			if (wk == 4 && a == rf) {
				if (GTR.ArrowCnt <= 0) {
					GUI.TipString("没有箭了");
					a.cd = 20;
					return;
				}
				GTR.ArrowCnt--;
			}
		}
		setSt(a, 2);
		a.cd = a.v[12];
		if (t == null)
			return;
		strike(a, t, W_MUL[wk]);
		dir = a.face == 0 ? 1 : -1;
		// n counts targets hit, starting with the first one. 长枪 (W_CNT 3) can hit up to two more
		// enemies ahead and in reach.
		for (int i = 0, n = 1; i < fn && n < W_CNT[wk]; i++) {	// 双刀、长枪可连带击中前方其他敌人
			Fighter e = fs[i];
			if (e != t && e.side != a.side && e.st < 4 && (e.x - a.x) * dir >= 0 && inRange(a, e)) {
				strike(a, e, W_MUL[wk]);
				n++;
			}
		}
	}

	private boolean inRange(Fighter a, Fighter t) {
		int dx = t.x - a.x, dy = t.y - a.y, r = a.v[10];
		// Bows reach in a circle. Other weapons reach along a band up to 12 px above or below.
		if (a.v[8] == 4)
			return dx * dx + dy * dy <= r * r;
		return Math.abs(dx) <= r && Math.abs(dy) <= 12;
	}

	/** 最近的活着的敌人；r2>=0 时限在 (cx,cy) 的距离平方 r2 内，reach 时限在攻击范围内 */
	private Fighter nearest(Fighter a, int cx, int cy, int r2, boolean reach) {
		Fighter best = null;
		int bd = Integer.MAX_VALUE;
		for (int i = 0; i < fn; i++) {
			Fighter e = fs[i];
			if (e.side == a.side || e.st >= 4 || (reach && !inRange(a, e)))
				continue;
			int dx = e.x - cx, dy = e.y - cy;
			if (r2 >= 0 && dx * dx + dy * dy > r2)
				continue;
			dx = e.x - a.x;
			dy = e.y - a.y;
			// The ranking is by distance from a, even when the filter is around (cx, cy).
			if (dx * dx + dy * dy < bd) {
				bd = dx * dx + dy * dy;
				best = e;
			}
		}
		return best;
	}

	/** 一次攻击：命中、暴击、伤害与倒下。返回是否命中 */
	private boolean strike(Fighter a, Fighter t, int mul) {
		if (t.st >= 4)
			return false;
		// The hit chance is 80 + hit - dodge percent, for example 80 + 10 - 25 = 65.
		if (GUI.GtsRandom(100) >= 80 + a.v[2] - t.v[3]) {
			eff.Add(4, t.x, t.y - 24, 0, t.side);
			return false;
		}
		int att = a.v[0], def = t.v[1];
		// The formation bonuses apply only to the role's soldiers.
		if (a.side == 0 && a.row >= 0)
			att += att * LFAtt / 100;
		if (t.side == 0 && t.row >= 0)
			def += def * LFDef / 100;
		if (t.v[8] == 2)
			def += def / 2;	// 刀盾
		// With att 50, mul 100 and a roll factor of 100, the damage is 50 minus half of def 20,
		// which is 40. The damage is at least 1.
		int d = Math.max(1, att * mul / 100 * (90 + GUI.GtsRandom(21)) / 100 - def / 2);
		// The crit chance is 5% plus half the amount by which hit exceeds dodge. A crit doubles
		// the damage.
		if (GUI.GtsRandom(100) < 5 + Math.max(0, a.v[2] - t.v[3]) / 2) {
			d *= 2;
			eff.Add(2, t.x, t.y - 34, 0, t.side);
		}
		// With E held and no horse, the role blocks and takes a third of the damage.
		if (t == rf && GTR.KeyE == 1 && GTR.HorsePowerMax <= 0)
			d = Math.max(1, d / 3);	// 格挡
		eff.Add(1, t.x, t.y - 24, d, t.side == 0 ? 1 : 2);
		spark(a.row < 0 ? effA : effN, 0, t.x, t.y - 10, 0);
		if (a == rf)
			attOk++;
		if (t == rf)
			beAttOk++;
		t.v[9] -= d;
		if (t.v[9] <= 0) {
			t.v[9] = 0;
			setSt(t, 4);
			if (t.side == 1)
				kills++;
		} else if (t.st < 2) {
			setSt(t, 3);
			t.x += t.x > a.x ? 2 : -2;
		}
		return true;
	}

	private void spark(GAnimObj[] p, int act, int x, int y, int mirror) {
		// Reuses the first idle effect object. When all of them are busy, the spark is dropped.
		for (int i = 0; i < p.length; i++) {
			if (!p[i].RunFlag) {
				p[i].StartAction(act);
				p[i].SetActMirror(mirror);
				p[i].SetXY(x, y);
				return;
			}
		}
	}

	// *********************************** 武功
	private int cost(int id) {
		int c = skill.Data != null && id < skill.Data.length && skill.Data[id].length > 9 ? skill.GetSkillUseMagic(id) : 0;
		// Falls back to 10 MP when the skill table gives no cost. cool falls back to 60 ticks.
		return c > 0 ? c : 10;
	}

	private int cool(int id) {
		int c = skill.Data != null && id < skill.Data.length && skill.Data[id].length > 9 ? skill.GetSkillColdTime(id) : 0;
		return c > 0 ? c : 60;
	}

	void DoAttackBig(GTMMan man, int n) {
		Fighter f = find(man);
		if (f == null || f.st >= 2 || endCnt > 0 || n < 1 || n > 3)
			return;
		// Skill slot n (1..3) reads Data[25..27].
		int id = man.Data[24 + n];
		if (id <= 0 || man.SKLev == null || id >= man.SKLev.length || man.SKLev[id] <= 0) {
			GUI.TipString("技能未学会");
			return;
		}
		if (f.scd[n - 1] > 0)
			return;
		if (f.v[11] < cost(id)) {
			GUI.TipString("内力不足");
			return;
		}
		doSkill(f, id, man.SKLev[id]);
		// The cooldown is set for this slot, and Update counts it down each tick.
		f.scd[n - 1] = cool(id);
		GTR.CntJueZhao++;
	}

	/** 主角的武功：id%3 = 0 重击（前方一人），1 旋风（周围），2 刀气（前方一线）；倍率随等级 */
	private void doSkill(Fighter a, int id, int lev) {
		// kind picks the shape, and mul grows by 30 per level: level 3 gives 240, and 360 for the
		// heavy strike.
		int kind = id % 3, mul = 150 + 30 * lev, dir = a.face == 0 ? 1 : -1;
		a.v[11] -= cost(id);
		setSt(a, 2);
		a.cd = a.v[12] * 2;
		if (kind == 0) {
			// The heavy strike looks 24 px ahead and within 32 px of that point, ignoring the
			// weapon's reach.
			Fighter t = nearest(a, a.x + dir * 24, a.y, 32 * 32, false);
			if (t != null) {
				strike(a, t, mul * 3 / 2);
				spark(effA, 1, t.x, t.y - 10, 0);
			}
			return;
		}
		for (int i = 0; i < fn; i++) {
			Fighter e = fs[i];
			int dx = e.x - a.x, dy = e.y - a.y;
			// The whirlwind hits everyone within 56 px. The blade wave hits up to 130 px ahead and
			// up to 20 px off the line.
			if (e.side != a.side && e.st < 4
					&& (kind == 1 ? dx * dx + dy * dy <= 56 * 56 : dx * dir > 0 && dx * dir <= 130 && Math.abs(dy) <= 20))
				strike(a, e, mul);
		}
		spark(effA, kind + 1, a.x, a.y - 10, a.face);
	}

	// *********************************** 运行
	void Update() {
		pollPad();
		if (fn == 0 || ShowOrd)
			return;	// 下号令时战斗暂停
		if (endCnt > 0) {
			// endRes reaches GTR.WarFlg only when the countdown runs out, after the falling
			// animations have played.
			if (--endCnt == 0)
				GTR.WarFlg = endRes;
		} else {
			tick++;
			// Enemy groups keep their orders for the first 60 ticks, and then every group gets 出击.
			if (tick == 60)	// 敌军开始进攻
				for (int g = 1; g <= 5; g++)
					Command(1, g, 2);
			control(rf);
			for (int i = 0; i < fn; i++)
				if (fs[i] != rf)
					ai(fs[i], i);
			// The role's fall is checked first, so when both leaders fall in the same tick the
			// battle is a loss.
			if (rf.st >= 4)
				endRes = 3;
			else if (df.st >= 4)
				endRes = 2;
			if (endRes > 0)
				endCnt = FALL;
		}
		for (int i = 0; i < fn; i++) {
			Fighter f = fs[i];
			f.tk++;
			if (f.cd > 0)
				f.cd--;
			for (int k = 0; k < 3; k++)
				if (f.scd[k] > 0)
					f.scd[k]--;
			// After FALL ticks on the ground a fighter vanishes: DrawWar skips it and its
			// animation stops.
			if (f.st == 4 && f.tk >= FALL)
				f.st = 5;
			// Generals regain 1 MP every 20 ticks, up to their maximum.
			if (f.m != null && f.st < 4 && tick % 20 == 0 && f.v[11] < f.v[5])
				f.v[11]++;
			if (f.ao != null && f.st < 5) {
				// Only walking loops. Attack, hurt and fall play once and stay on their last
				// frame.
				if (f.st == 1)
					f.ao.RunActionLoop();
				else
					f.ao.RunAction();
			}
		}
		eff.Update();
		for (int i = 0; i < effA.length; i++)
			effA[i].RunAction();
		for (int i = 0; i < effN.length; i++)
			effN[i].RunAction();
		camera();
	}

	private void endAct(Fighter f) {
		if ((f.st == 2 && f.tk >= ATK) || (f.st == 3 && f.tk >= HURT))
			setSt(f, 0);
	}

	/** 主角：方向键移动，按住攻击键连续攻击，E 键有马时疾驰、无马时格挡 */
	private void control(Fighter r) {
		endAct(r);
		// E with a horse drains 10 horse power a tick. Otherwise horse power refills by
		// 2·HorsePowerLev a tick, up to the maximum.
		if (GTR.KeyE == 1 && GTR.HorsePowerMax > 0 && GTR.HorsePower > 0)
			GTR.HorsePower -= 10;
		else if (GTR.HorsePower < GTR.HorsePowerMax)
			GTR.HorsePower = Math.min(GTR.HorsePowerMax, GTR.HorsePower + 2 * GTR.HorsePowerLev);
		if (r.st >= 2)
			return;
		int dx = GTR.KeyR - GTR.KeyL, dy = GTR.KeyD - GTR.KeyU;
		int sp = r.v[6] * (GTR.KeyE == 1 && GTR.HorsePower > 0 ? 2 : 1);
		if (dx != 0 || dy != 0) {
			// Aims at a point a whole field away, so moveTo moves at full step along each pressed
			// axis.
			moveTo(r, r.x + dx * FW, r.y + dy * FH, sp);
			if (r.st != 1)
				setSt(r, 1);
		} else if (r.st == 1)
			setSt(r, 0);
		if (GTR.KeyF == 1)
			attack(r);
	}

	private void ai(Fighter f, int i) {
		endAct(f);
		if (f.st >= 2)
			return;
		Fighter lead = f.side == 0 ? rf : df;
		int o = f.ord, ax = f.hx, ay = f.hy;
		// Followers whose leader has fallen attack instead.
		if (o == 1 && lead.st >= 4)
			o = 2;
		if (o == 1) {
			// Following shifts the home point by the leader's offset from its own home, which
			// keeps the formation.
			ax += lead.x - lead.hx;
			ay += lead.y - lead.hy;
		}
		// The target is refreshed every 8 ticks, offset by index so the searches spread out.
		// Holding and following fighters only look within 80 px of their post.
		if (f.tg == null || f.tg.st >= 4 || (tick + i) % 8 == 0)
			f.tg = o >= 2 ? nearest(f, f.x, f.y, -1, false) : nearest(f, ax, ay, 80 * 80, false);
		int sp = f.v[6];
		// The formation speed bonus applies only while holding or following. 冲锋 adds another half.
		if (f.side == 0 && f.row >= 0) {
			if (o < 2)
				sp += sp * LFSpd / 100;
			if (AmmySpud)
				sp += sp / 2;
		}
		Fighter t = f.tg;
		if (t != null) {
			if (inRange(f, t)) {
				setFace(f, t.x < f.x ? 1 : 0);
				if (f.st == 1)
					setSt(f, 0);
				attack(f);
			} else {
				int k = (f.hx + f.hy) / CELL;	// 按阵位错开站位，免得挤成一团
				// Melee fighters stop at 3/6 to 5/6 of their reach from the target and up to 10 px
				// off its row, depending on their post. Archers walk straight at the target.
				moveTo(f, f.v[8] == 4 ? t.x : t.x + (t.x < f.x ? 1 : -1) * f.v[10] * (3 + k % 3) / 6, t.y + (k % 5 - 2) * 5, sp);
				if (f.st != 1)
					setSt(f, 1);
			}
		} else if (Math.abs(ax - f.x) + Math.abs(ay - f.y) > 2) {
			moveTo(f, ax, ay, sp);
			if (f.st != 1)
				setSt(f, 1);
		} else if (f.st == 1) {
			setSt(f, 0);
			setFace(f, f.side);
		}
	}

	/** 向 (tx,ty) 走 sp/8 像素，限在战场内 */
	private void moveTo(Fighter f, int tx, int ty, int sp) {
		f.acc += sp;
		// acc carries the remainder in eighths: speed 12 moves 1 px and 2 px in turn.
		int n = f.acc >> 3, dx = Math.max(-n, Math.min(n, tx - f.x));
		f.acc &= 7;
		if (dx != 0)
			setFace(f, dx < 0 ? 1 : 0);
		f.x = Math.max(8, Math.min(FW - 8, f.x + dx));
		f.y = Math.max(24, Math.min(FH - 4, f.y + Math.max(-n, Math.min(n, ty - f.y))));
	}

	// *********************************** 结算
	void GetWarResult() {
		int lv = Math.max(1, Dr.Data[36]);
		GTR.StrWarTime = mmss();
		GTR.StrWarAttOk = String.valueOf(attOk);
		GTR.StrWarBeAttOk = String.valueOf(beAttOk);
		GTR.StrWarKill = String.valueOf(kills);
		GTR.CntKillDR += kills;
		if (GTR.WarFlg == 2) {
			// 等级L升级需 L*100：初战击败1级敌人即可升级
			WarPnt = 60 + 40 * lv + 5 * kills;
			WarMoney = WarMode == 1 ? 0 : 10 * lv + 3 * kills + GUI.GtsRandom(10);
			int pct = rf.v[9] * 100 / rf.v[4];
			// The score depends on the role's remaining life: 70% or more gives 3, 35% or more
			// gives 2.
			WarScore = pct >= 70 ? 3 : pct >= 35 ? 2 : 1;
		} else {
			WarPnt = 0;
			WarMoney = 0;
			WarScore = 1;
		}
	}

	private String mmss() {
		// Twenty ticks make one second: tick 2500 is 125 s, shown as 02:05.
		int s = tick / 20;
		return s / 600 + "" + s / 60 % 10 + ":" + s % 60 / 10 + s % 10;
	}

	/** 存活士兵的生命写回 Role.Army，阵亡的删除 */
	void ResetRoleArmyData() {
		if (armyDone || Role.Army == null)
			return;
		// armyDone makes the write-back run only once per battle.
		armyDone = true;
		for (int i = 0; i < fn; i++)
			if (fs[i].side == 0 && fs[i].row >= 0)
				Role.Army[fs[i].row][4] = fs[i].v[9];
		int n = 0;
		for (int i = 0; i < Role.ArmyCnt; i++) {
			if (Role.Army[i][4] > 0) {
				if (n != i)
					System.arraycopy(Role.Army[i], 0, Role.Army[n], 0, Role.Army[i].length);
				n++;
			}
		}
		Role.ArmyCnt = n;
	}

	void AnimFree() {
		for (int i = 0; i < fn; i++) {
			fs[i].ao = null;
			if (fs[i].m != null)
				fs[i].m.DataWar = null;
		}
		// Releases the per-battle images, animations and effect pools. The loop above has already
		// detached DataWar from each man.
		anims = new GAnim[5][5];
		img = new LImage[7];
		effA = effN = new GAnimObj[0];
	}

	// *********************************** 绘制
	void DrawWar() {
		LGraphics g = GUI.g;
		int w = GTR.scWidth, h = GTR.scHeight;
		g.setColor(GROUND[field % GROUND.length]);
		g.fillRect(0, 0, w, h);
		g.setColor(0x20000000);
		for (int x = -camX % 48; x < w; x += 48)
			g.drawLine(x, 0, x, h);
		for (int y = -camY % 48; y < h; y += 48)
			g.drawLine(0, y, w, y);
		Fighter[] o = new Fighter[fn];
		int n = 0;
		for (int i = 0; i < fn; i++) {	// 按 y 排序
			if (fs[i].st >= 5)
				continue;
			int k = n++;
			// Insertion by y, so fighters lower on screen draw over higher ones. Vanished fighters
			// are skipped.
			while (k > 0 && o[k - 1].y > fs[i].y) {
				o[k] = o[k - 1];
				k--;
			}
			o[k] = fs[i];
		}
		for (int i = 0; i < n; i++) {
			Fighter f = o[i];
			int x = f.x - camX, y = f.y - camY;
			if (f.st < 4)
				g.drawImage(GTR.ImgShadow, x, y, 3);
			if (f.ao != null) {
				f.ao.SetXY(f.x, f.y);
				f.ao.draw(g, camX, camY);
			} else {
				g.setColor(BODY[f.col]);
				// Without an animation, a fighter is drawn as a coloured block, flattened when
				// fallen.
				g.fillRect(x - 6, y - (f.st == 4 ? 6 : 18), 12, f.st == 4 ? 6 : 18);
			}
			if (f.st < 4)
				bar(g, x - 8, y - (f.row < 0 ? 26 : 22), 16, f.v[9], f.v[4], f == rf ? 0xFFFFD700 : f.side == 0 ? 0xFF30D030 : 0xFFE03030);
		}
		for (int i = 0; i < effA.length; i++)
			if (effA[i].RunFlag)
				effA[i].draw(g, camX, camY);
		for (int i = 0; i < effN.length; i++)
			if (effN[i].RunFlag)
				effN[i].draw(g, camX, camY);
		eff.Draw(camX, -camY);
		if (rf == null)
			return;
		// 状态：主角生命、内力、马力，武器；敌将生命；用时
		g.setColor(0xA0000000);
		g.fillRect(2, 2, 84, GTR.HorsePowerMax > 0 ? 22 : 16);
		bar(g, 4, 4, 80, rf.v[9], rf.v[4], 0xFF30D030);
		bar(g, 4, 10, 80, rf.v[11], rf.v[5], 0xFF3080F0);
		if (GTR.HorsePowerMax > 0)
			bar(g, 4, 16, 80, GTR.HorsePower, GTR.HorsePowerMax, 0xFFF09030);
		g.setColor(0xFFFFFFFF);
		g.drawString(W_NAME[rf.v[8]] + (rf.v[8] == 4 ? " " + GTR.ArrowCnt : ""), 90, 2, 0);
		g.drawString(mmss(), w / 2, 2, 17);
		if (GTR.NpcName != null && Dr.Info[4] < GTR.NpcName.length)
			g.drawString(GTR.NpcName[Dr.Info[4]], w - 4, 12, 24);
		bar(g, w - 84, 4, 80, df.v[9], df.v[4], 0xFFE03030);
	}

	private static void bar(LGraphics g, int x, int y, int w, int cur, int max, int col) {
		g.setColor(0xFF202020);
		g.fillRect(x, y, w, 4);
		g.setColor(col);
		// Fills in proportion to cur, clamped to 0..max: 30 of 120 life over 80 px fills 20 px.
		g.fillRect(x, y, max > 0 ? w * Math.max(0, Math.min(cur, max)) / max : 0, 4);
	}

	/** 布局24的六个按钮；ShowOrd 时布局25的号令面板 */
	void DrawWarPad(GTCUI ui) {
		// Polling here also registers pad presses while Update is paused by the panel.
		pollPad();
		if (ui == null || ui.uiInfo == null || rf == null)
			return;
		GTSUiUnit u = ui.uiInfo[24];
		for (int k = 0; u != null && u.OptArea != null && k < Math.min(6, u.OptArea.length); k++) {
			String s = "换武器";
			int st = 0;
			if (k == 0) {
				s = "号令";
				st = ShowOrd ? 1 : 0;
			} else if (k <= 3) {
				int id = Role.Data[24 + k];
				boolean ok = id > 0 && Role.SKLev != null && id < Role.SKLev.length && Role.SKLev[id] > 0;
				s = ok && GTR.SkillName != null && id < GTR.SkillName.length ? GTR.SkillName[id] : "技能" + k;
				// The button greys out when the skill is not learned, is cooling down, or costs
				// more MP than the role has.
				st = !ok || rf.scd[k - 1] > 0 || rf.v[11] < cost(id) ? 2 : 0;
			} else if (k == 4) {
				s = GTR.HorsePowerMax > 0 ? "疾驰" : "格挡";
				st = GTR.KeyE == 1 ? 1 : 0;
			}
			btn(u, k, k, s, st);
		}
		u = ui.uiInfo[25];
		if (!ShowOrd || u == null || u.OptArea == null || u.ShowArea == null)
			return;
		LGraphics g = GUI.g;
		int[] p = u.ShowArea[0];
		g.setColor(0xE0182030);
		g.fillRect(p[0], p[1], p[2], p[3]);
		g.setColor(0xFFFFFFFF);
		g.drawRect(p[0], p[1], p[2], p[3]);
		int[] cnt = new int[6];
		for (int i = 0; i < fn; i++)
			if (fs[i].side == 0 && fs[i].st < 4)
				cnt[fs[i].v[13]]++;
		boolean all = true;
		for (int grp = 1; grp <= 5; grp++)
			all &= ords[0][grp] == 3;
		for (int k = 0; k < Math.min(17, u.OptArea.length); k++) {
			int[] r = u.OptArea[k];
			if (k < 12) {
				// Twelve buttons, three per soldier group: k/3 is the group minus one and k%3 the
				// order. A pending pad order is shown instead of the one already given.
				int grp = k / 3, cur = OrdPad[grp] >= 0 ? OrdPad[grp] : ords[0][grp + 1];
				if (k % 3 == 0)
					g.drawString(GRP[grp] + cnt[grp + 1], r[0] - 3, r[1] + r[3] / 2, 10);
				// ShowArea[0] is the panel, so the button labels read ShowArea[k+1].
				btn(u, k, k + 1, ORD[k % 3], k % 3 == cur ? 1 : cnt[grp + 1] == 0 ? 2 : 0);
			} else if (k == 12)
				btn(u, k, k + 1, "冲锋", all ? 1 : 0);
			else if (k == 13)
				btn(u, k, k + 1, "确定", 0);
			else {
				if (k == 14)
					g.drawString("武将", r[0] - 3, r[1] + r[3] / 2, 10);
				btn(u, k, k + 1, ORD[k - 14], k - 14 == (genPend >= 0 ? genPend : ords[0][5]) ? 1 : 0);
			}
			g.setColor(0xFFFFFFFF);
		}
	}

	/** 按钮：区域 OptArea[o]，文字居中于 ShowArea[s]（没有时用按钮区域）；st 0 常态 1 选中 2 不可用 */
	private static void btn(GTSUiUnit u, int o, int s, String label, int st) {
		LGraphics g = GUI.g;
		// When ShowArea has no entry s, the label is centred in the button's own rect.
		int[] r = u.OptArea[o], t = u.ShowArea != null && s < u.ShowArea.length ? u.ShowArea[s] : r;
		g.setColor(st == 1 ? 0xE0C89020 : st == 2 ? 0x90505050 : 0xC0384858);
		g.fillRect(r[0], r[1], r[2], r[3]);
		g.setColor(st == 2 ? 0xFFA0A0A0 : 0xFFFFFFFF);
		g.drawRect(r[0], r[1], r[2], r[3]);
		g.drawString(label, t[0] + t[2] / 2, t[1] + t[3] / 2, 3);
	}
}
