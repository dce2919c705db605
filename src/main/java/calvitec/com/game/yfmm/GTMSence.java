/*
 * Holds one loaded scene and a table of up to 1200 characters indexed by SID, and drives
 * exploration, dialog, shops, missions, crafting and the hand-off into battle. The scene is a tile
 * grid of five byte layers plus MapNpc, a grid holding the SID of whoever stands on each tile. The
 * constructor can load every character from an asset file; CreateSence then reads a scene file,
 * writes that scene's live characters into MapNpc and loads their animations. Each frame the game
 * calls Update, which runs scripts, moves the player from key flags, moves NPCs by simple rules,
 * revives dead ones and may start a battle; Draw then renders the scene around a camera offset.
 * Most helpers act on the player record Role, which InitRoleData must set before Update or Draw
 * are used.
 */
package calvitec.com.game.yfmm;

import android.content.res.AssetManager;

import java.io.InputStream;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LImage;

class GTMSence {
	/**
	 * Viewport as x, y, width, height in pixels; the constructor replaces the size with the screen
	 * size, SetScreen clamps the camera against it and MoveView uses the width and height to find
	 * the visible tiles.
	 */
	public int[] View = { 0, 0, 240, 320 };
	private int ShowSName = 0;
	/**
	 * Active mission ids; only the first MissCnt entries are meaningful, capacity is MissMax, and
	 * AddMiss and DecMiss keep the used part packed from index 0.
	 */
	public int[] MissList = new int[20];
	public int MissMax = 20;
	public int MissCnt = 0;
	public GTCGame gm;
	private GUI gui;
	/**
	 * Character table indexed by SID (Info[0]); loops start at 1 and MapNpc uses 0 for an empty
	 * tile, so slot 0 never holds a character that can be placed on the map.
	 */
	public GTMMan[] Man;
	/**
	 * One animation per NPC type id (Info[4]), shared by every character of that type; entry 0 is
	 * also reused by LoadManAnim for a preview figure.
	 */
	public GAnim[] npcAnim;
	public int SenceNow;
	public GTCScript Script;
	public GTMMiss MissSys;
	public int MissXG;
	public GTMItem ShopWeapon;
	public GTMItem ShopMedic;
	public GTMItem ShopOther;
	public GTMTrade trade;
	public GNumInput InNum;
	public int MapX;
	public int MapY;
	/**
	 * Maps an index into TowardOffAll to the direction code kept in Info[5] (0 up, 1 down, 2 left,
	 * 3 right, as the movement switches use them); both tables repeat their four entries so
	 * GetToward can scan four entries from any start 0 to 3 without wrapping.
	 */
	public static int TowardAll[] = { 0, 3, 1, 2, 0, 3, 1, 2 };
	public static int TowardOffAll[][] = { { 0, -1 }, { 1, 0 }, { 0, 1 },
			{ -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
	/**
	 * Animation action index by state row (Info[14]) and direction column (Info[5]); row 0 is used
	 * for standing and row 1 for walking.
	 */
	public int[][] ActInd = { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 0, 0, 0, 0 } };
	public GTMSenceWarA War;
	/**
	 * SID of the character the player last bumped into or spoke to; Update uses it as the opponent
	 * when a script result asks for a battle.
	 */
	public int EvtNpcSid;
	public int RoleMoney;
	public int RoleFunSeed;
	public int NpcCnt = 0;
	public GTMMan Role = null;
	/**
	 * Tiles are 24 by 24 pixels; the half sizes place a character at the pixel centre of its tile.
	 */
	public int UnitWSize = 24;
	public int UnitWSizeHalf = 12;
	public int UnitHSize = 24;
	public int UnitHSizeHalf = 12;
	/**
	 * Scene layers [layer][row][column]: 0 and 1 are ground tiles, 2 and 3 are overlay tiles, and
	 * 4 is a small value (0 to 7) from the top bits of the ground byte that movement treats as
	 * blocking when nonzero.
	 */
	public byte[][][] Map;
	/**
	 * SID of the character occupying each tile, 0 when empty; movement code clears a tile only if
	 * it still holds the mover's own SID.
	 */
	public int[][] MapNpc;
	/**
	 * Scratch grid for the breadth search: -1 blocked, 0 unvisited, otherwise the step number at
	 * which the tile was reached.
	 */
	private int[][] PathMap;
	/**
	 * Last tile reached by the breadth search as column, row and step number; AI_PathGetPath
	 * starts its backtrack from here.
	 */
	private int[] PathPos = new int[3];
	private int[][] PathCross = new int[100][3];
	private int PathCrossCnt;
	public int MapMaxUnitW = 0;
	public int MapMaxUnitH = 0;
	public int MapWidth = 0;
	public int MapHeight = 0;
	/**
	 * Target camera top-left in map pixels; MoveView moves the drawn offset GTR.SX, GTR.SY toward
	 * it.
	 */
	public int OX = 0;
	public int OY = 0;
	/**
	 * Visible tile range as first column, first row, end column and end row (ends exclusive),
	 * refreshed by MoveView each frame.
	 */
	private int[] CanvUnit = new int[4];
	/**
	 * Scene and tile the player left on the last switch, so SwitchSence with type 2 or above can
	 * go back.
	 */
	public int SenceBak;
	public int SenN;
	public int SenM;
	public LImage ImgMap;
	/**
	 * Source pixel position in ImgMap for each tile number; row 0 is never filled because tile
	 * numbers start at 1 and 0 means no tile.
	 */
	public int[][] InfoMapUnit;

	/**
	 * Builds the character table, optionally fills it from the asset file, creates the script,
	 * mission and shop objects, centres the world map image and tallies characters per type into
	 * GTR.NpcCount.
	 */
	GTMSence(GTCGame igm, GUI igui, int isload) {
		gm = igm;
		gui = igui;
		Man = new GTMMan[1200];
		npcAnim = new GAnim[GTR.NpcDefine.length];
		SenceNow = 0;
		View[0] = 0;
		View[1] = 0;
		View[2] = GTR.scWidth;
		View[3] = GTR.scHeight;
		// When isload is 0, NpcCnt stays 0 and the table stays empty until AddNpc fills it.
		if (isload > 0)
			NpcCnt = LoadNpcData("/db/Npcs.dat");
		GTime.Init(174, 4, 1, 9);
		Script = new GTCScript();
		Script.Create(gui);
		// 任务系统
		MissSys = new GTMMiss();
		MissSys.Create();
		MissList = new int[20];
		MissCnt = 0;
		MissXG = 0;
		// 商店
		ShopWeapon = new GTMItem();
		ShopWeapon.Create(10);
		ShopMedic = new GTMItem();
		ShopMedic.Create(10);
		ShopOther = new GTMItem();
		ShopOther.Create(10);
		trade = new GTMTrade();
		InNum = new GNumInput();

		GTime.Init(200, 1, 1, 1);

		// Centres the world map image on screen; for example a 240 pixel wide screen and a 200
		// pixel wide image give MapX 20.
		MapX = (GTR.scWidth - GTR.ImgWorldMap.getWidth()) / 2;
		MapY = (GTR.scHeight - GTR.ImgWorldMap.getHeight()) / 2;
		// 计算各类Npc数量
		CountNpc();

		// Prints the per-type tallies, starting at type 1 because type 0 is never created.
		for (int i = 1; i < GTR.NpcCount.length; i++) {
			System.out.print(i);
			System.out.print("=");
			System.out.print(GTR.NpcCount[i]);
			System.out.print("\n");
		}

	}

	/**
	 * Prints SID, scene and tile for every character of type id; slot 0 is skipped.
	 */
	public void DebugPrintNpc(int id) {

		System.out.print(id);
		System.out.print(" 's NPC \n=============================");
		for (int i = 1; i < Man.length; i++) {
			if (Man[i] != null && Man[i].Info[4] == id) {
				System.out.print("SID:");
				System.out.print(Man[i].Info[0]);
				System.out.print(",Sence:");
				System.out.print(Man[i].Info[3]);
				System.out.print(",NM:");
				System.out.print(Man[i].Info[1]);
				System.out.print(",");
				System.out.print(Man[i].Info[2]);
				System.out.print("\n");
			}
		}
	}

	/**
	 * Makes the first character of type roleid the player, gives it starting skills, base values
	 * from column 2 of GTR.InitRoleVal, full life and mana and a starter pack; nothing happens
	 * when no such character exists.
	 */
	public void InitRoleData(int roleid) {

		int i;
		// FindMan matches the type id in Info[4], not the SID, so the first loaded character of
		// that type becomes the player.
		GTMMan Role2 = FindMan(roleid);
		if (Role2 == null)
			return;

		// 角色指针
		Role = Role2;
		Role2.ArmyLimit = 10;
		Role2.PartnerLimit = 2;

		// 角色生活技能及武功
		for (i = 1; i < 11; i++) {
			// SKLev must already exist on this record; CreateNpc allocates it only for type 19.
			Role2.SKLev[i] = 1;
		}
		Role2.SKLev[42] = 1;
		// Rebuilds the weapon combinations from whatever is in the hand slots before the stats are
		// computed.
		EquipToWeapType(Role2);

		// 角色系数
		Role2.Data[3] = GTR.InitRoleVal[0][2];
		Role2.Data[4] = GTR.InitRoleVal[1][2];
		Role2.Data[5] = GTR.InitRoleVal[2][2];
		Role2.Data[6] = GTR.InitRoleVal[3][2];
		Role2.Data[7] = GTR.InitRoleVal[4][2];
		// SetFinalValue fills the maxima Data[44] and Data[45], which the next two lines copy into
		// current life and mana so the player starts full.
		SetFinalValue(Role2);
		Role2.Data[34] = Role2.Data[44];
		Role2.Data[35] = Role2.Data[45];

		// Starter items; AddItem with two arguments adds a count of one item id.
		Role2.Item.AddItem(40, 5);
		Role2.Item.AddItem(43, 10);
		Role2.Item.AddItem(32, 10);
		Role2.Item.AddItem(42, 3);
		Role2.Item.AddItem(73);

		// 道德
		Role2.Data[43] = 0;
		// 阵形
		Role2.ArmyFmtID = 1;

	}

	/**
	 * Sets up a fixed battle against Man[144] with 60 soldiers of three kinds and switches the
	 * game to state 19; it needs Role set and Role.Army allocated, otherwise AddArmy does nothing.
	 */
	public void TestWar() {
		GTMMan man = Man[144];
		Role.ArmyLimit = 81;
		AddArmy(Role, 31, 20);
		AddArmy(Role, 34, 20);
		AddArmy(Role, 37, 20);
		Role.SKLev[48] = 2;
		Role.Data[27] = 48;
		WarIsStart(man, 3);
		gm.SetGameState((short) 19);
	}

	/**
	 * Dumps Info and DataWar of one character to standard output, noting a null record or a
	 * missing DataWar.
	 */
	public static void PrintMan(GTMMan man) {
		if (man == null) {
			System.out.print("需打印的人物为空指针\n");
			return;
		}

		int i;
		System.out.print("================打印Info\n");
		for (i = 0; i < man.Info.length; i++) {
			System.out.print(man.Info[i]);
			System.out.print(",");
		}
		System.out.print("\n");
		System.out.print("==============打印DataWar\n");
		if (man.DataWar == null) {
			System.out.print("人物DataWar为空\n");
		} else {
			for (i = 0; i < man.DataWar.length; i++) {
				System.out.print(man.DataWar[i]);
				System.out.print(",");
			}
		}

		System.out.print("\n");

	}

	// *****************************************************
	// **************************** [Npc]
	// *****************************>>>

	// 各类Npc计数
	public void CountNpc() {
		// Adds to GTR.NpcCount without resetting it first, so a second call counts every character
		// twice.
		int id;
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i] != null) {
				id = Man[i].Info[4];
				GTR.NpcCount[id]++;
			}
		}
	}

	// Npc数组及i计数
	public GTMMan CreateNpc(int[] info) {

		// Builds a character record from a raw field array and returns null when the type id
		// info[4] is 0 or outside NpcDefine; the array must have at least 20 entries because
		// fields up to 19 are read.
		boolean re;
		// Only prints the bad record; the decision to return null is taken below.
		if (info[4] >= GTR.NpcDefine.length || info[4] == 0) {
			System.out.print("\n错误生成NPC，[SID,id,Sen,XN,YM:]");
			System.out.print(info[0]);
			System.out.print(",");
			System.out.print(info[4]);
			System.out.print(",");
			System.out.print(info[3]);
			System.out.print(",");
			System.out.print(info[1]);
			System.out.print(",");
			System.out.print(info[2]);
			System.out.print(",");

		}
		if (info == null || info[4] == 0 || info[4] >= GTR.NpcDefine.length) {
			re = false;
		} else
			re = true;

		GTMMan man = null;

		if (re == true) {
			man = new GTMMan();

			// Info is a 24 slot record; fields 0 to 10 and 17 to 19 come from the input, the rest
			// are derived or reset.
			man.Info = new int[24];
			man.Info[0] = info[0]; // 角色唯一标识SID
			man.Info[1] = info[1]; // XN
			man.Info[2] = info[2]; // YM
			man.Info[3] = info[3]; // Sence
			man.Info[4] = info[4]; // id
			man.Info[5] = info[5]; // 方向
			man.Info[6] = info[6]; // 状态
			man.Info[7] = info[7]; // 脚本执行标识
			man.Info[8] = info[8]; // 动作类型
			man.Info[9] = info[9]; // 怪物ID
			man.Info[10] = info[10]; // 怪物等级
			// Pixel centre of the tile; for example column 3 gives 3 * 24 + 12 = 84.
			man.Info[11] = info[1] * UnitWSize + UnitWSizeHalf; // XX
			man.Info[12] = info[2] * UnitHSize + UnitHSizeHalf; // YY
			man.Info[13] = 1; // life
			man.Info[14] = 0; // Npc状态
			man.Info[15] = 0; // 移动Spd
			man.Info[16] = GTR.NpcDefine[info[4]][1]; // 类型
			man.Info[17] = info[17]; // 系ID
			man.Info[18] = info[18];
			man.Info[19] = info[19]; // 战斗ID
			man.Info[20] = 0;
			man.Info[21] = 0;
			man.Info[22] = 0; // 复活时间计时
			// Types 1 and 12 are invisible triggers; Update skips their animation and Draw skips
			// drawing them, but they still occupy MapNpc so walking into them fires their effect.
			if (IsVisible(man))
				man.Info[23] = 1; // 可见否
			else
				man.Info[23] = 0;

			// Only classes 1 to 4 get stats, inventory, equipment and army fields; other classes
			// keep only Info, so code reading Data on them must first check the class.
			if (IsAnimal(man)) {
				man.Data = new int[50];
				int i;
				// Copies the whole type definition row into Data, so Data indices match NpcDefine
				// columns until the fixed fields below overwrite some of them.
				for (i = 0; i < GTR.NpcDefine[0].length; i++) {
					man.Data[i] = GTR.NpcDefine[info[4]][i];
				}

				// 移动速度
				man.Data[18] = 4;
				// A positive Info[18] replaces Data[2], the index used into GTR.PowerDef for
				// hostility checks.
				if (man.Info[18] > 0)
					man.Data[2] = man.Info[18];

				// 怪物默认
				if (man.Data[1] == 2)
					man.Info[5] = 1;

				// 初始化
				man.Data[34] = man.Data[3];
				man.Data[35] = man.Data[4];
				// Data[36] is the level and starts at 1; NextLevExp needs level times 100
				// experience.
				man.Data[36] = 1;
				man.Data[42] = 0;
				man.Data[43] = 0;

				// 脚本
				man.ScriptF = new int[4];

				// 碰撞
				man.rctBody = new int[5];
				man.rctAttack = new int[8];
				man.DataSpec = new int[15];
				// 军队
				man.ArmyEasy = null;
				man.Army = null;
				man.ArmyCnt = 0; // 无军队
				man.ArmyLimit = 81; // 上限
				man.ArmyFmtID = 1; // 阵法编号

				// 队伍
				man.Partner = new GTMMan[7];
				// Partner slot 0 is the character itself, so loops over real partners start at 1.
				man.Partner[0] = man;
				man.PartnerCnt = 1; // 0不是队员！
				man.PartnerLimit = 7;
				man.PartnerWarSet = new int[8][2];
				man.ArmyEasy = new int[12];
				SetArmyEasy(man);
				// 物品
				man.Item = new GTMItem();
				// Type 19 gets an 80 slot inventory, which matches the 80 used by ChkPacketIsFull.
				if (man.Info[4] == 19)
					man.Item.Create(80); // 挑战人物80个物品位
				else
					man.Item.Create(10); // 10个物品位
				// -1 marks an empty equipment slot; slots 1 to 9 hold armour-type items and 10 to
				// 13 hand items, as EquipItem assigns them.
				man.Equip = new int[15];
				for (i = 0; i < man.Equip.length; i++) {
					man.Equip[i] = -1;
				}
				// 对穿
				if (man.Data[14] > 0) {
					// Default gear from the type row: Data[14], Data[15] and Data[16] go to the
					// first hand slot or their armour slot, and Data[17] to the second hand slot,
					// only if AddItem returned a valid index.
					i = man.Item.AddItem(man.Data[14]);
					if (i >= 0)
						EquipItem(man, i, 0);
				}
				if (man.Data[15] > 0) {
					i = man.Item.AddItem(man.Data[15]);
					if (i >= 0)
						EquipItem(man, i, 0);
				}
				if (man.Data[16] > 0) {
					i = man.Item.AddItem(man.Data[16]);
					if (i >= 0)
						EquipItem(man, i, 0);
				}
				if (man.Data[17] > 0) {
					i = man.Item.AddItem(man.Data[17]);
					if (i >= 0)
						EquipItem(man, i, 1);
				}

				// 挑战人物
				if (man.Info[4] == 19) {
					// Type 19 also gets an army array and skill arrays, which AddArmy, AddWXExp
					// and the player code need.
					man.ArmyCnt = 0;
					man.ArmyLimit = 3;
					man.PartnerLimit = 2;
					man.Army = new int[100][12];
					man.SKLev = new byte[GTR.SkillDefine.length];
					man.SKExp = new int[GTR.SkillDefine.length];
				}
				// Computes the derived stats only after the default gear is equipped, so its
				// bonuses count.
				SetFinalValue(man);
			}
		}
		return man;

	}

	// Npc数组-新增
	public int AddNpc(int id, int sence, int n, int m, int toword, int fight,
			int value1, int value2, int value3, int value4) {
		// Appends a new character at index NpcCnt, which becomes its SID, with fields 11 to 19 of
		// the source array left at 0; the SID is not checked against the 1200 table size.
		int[] b;

		b = new int[20];
		b[0] = NpcCnt;
		b[1] = n;
		b[2] = m;
		b[3] = sence;
		b[4] = id;
		b[5] = toword;
		b[6] = fight;
		b[7] = value1;
		b[8] = value2;
		b[9] = value3;
		b[10] = value4;
		// CreateNpc may return null for a bad type; AnimLoad ignores null, but the slot and SID
		// are still used up.
		Man[NpcCnt] = CreateNpc(b);
		AnimLoad(Man[NpcCnt]);
		NpcCnt++;
		return NpcCnt - 1; // SID
	}

	// *****************************************************
	// **************************** [Npc]
	// *****************************<<<

	// 队档
	public int CountPartner(GTMMan man, int SID) {
		// Counts team members with the given SID; 0 or 1 in practice because AddPartner refuses
		// duplicates.
		int cnt = 0;
		for (int i = 0; i < man.PartnerCnt; i++) {
			if (man.Partner[i].Info[0] == SID)
				cnt++;
		}
		return cnt;
	}

	/**
	 * Adds Man[SID] to the team unless either is null, it is already a member (same object) or the
	 * team is full.
	 */
	public void AddPartner(GTMMan man, int SID) {
		if (Man[SID] == null || man == null)
			return;
		for (int i = 0; i < man.PartnerCnt; i++) {
			if (man.Partner[i] == Man[SID])
				return;
		}

		// The cap is the smaller of PartnerLimit and the fixed 7 slots of the Partner array.
		if (man.PartnerCnt < man.PartnerLimit && man.PartnerCnt < 7) {
			man.Partner[man.PartnerCnt] = Man[SID];
			man.PartnerCnt++;
		}
	}

	/**
	 * Removes the last member with the given SID and closes the gap by shifting later members down
	 * one slot.
	 */
	public void DelPartner(GTMMan man, int SID) {
		int i;
		int k = -1;
		for (i = 0; i < man.PartnerCnt; i++) {
			if (man.Partner[i].Info[0] == SID)
				k = i;
		}
		if (k != -1) {
			if (k == man.PartnerCnt - 1) {
				man.Partner[k] = null;
				man.PartnerCnt--;
			} else {
				man.PartnerCnt--;
				for (i = k; i < man.PartnerCnt; i++) {
					man.Partner[i] = man.Partner[i + 1];
				}
			}
		}
	}

	// 军队
	public void AddArmy(GTMMan man, int id, int cnt) {
		// Appends cnt soldiers of type id, each a 12 field row, and rejects the whole batch when
		// the total would reach 100: 90 plus 10 is refused, 90 plus 9 gives 99.
		if (id < 1 || cnt < 1 || man == null || man.Army == null)
			return;
		if (man.ArmyCnt + cnt >= 100)
			return;
		int i;
		// Current and maximum troop count are the type's base life plus 20 per point of its column
		// 19; for example 50 and 2 give 90.
		for (i = 0; i < cnt; i++) {
			// 种类
			man.Army[man.ArmyCnt][0] = id;
			// 坐标 XN YM
			man.Army[man.ArmyCnt][1] = 0;
			man.Army[man.ArmyCnt][2] = 0;
			// 经验
			man.Army[man.ArmyCnt][3] = 0;
			// 当前兵数 消耗统一用这个值 不要动MaxLife
			man.Army[man.ArmyCnt][4] = GTR.NpcDefine[id][3] + GTR.NpcDefine[id][19]
					* 20;
			// 兵数上限
			man.Army[man.ArmyCnt][5] = GTR.NpcDefine[id][3] + GTR.NpcDefine[id][19]
					* 20;
			// 攻击间隔
			man.Army[man.ArmyCnt][6] = GTR.NpcDefine[id][14];
			// 攻击力
			man.Army[man.ArmyCnt][7] = GTR.NpcDefine[id][15];
			// 命中
			man.Army[man.ArmyCnt][8] = GTR.NpcDefine[id][16];
			// 闪避
			man.Army[man.ArmyCnt][9] = GTR.NpcDefine[id][17];
			// 攻击距离
			man.Army[man.ArmyCnt][10] = 100;
			// 种族ID
			man.Army[man.ArmyCnt][11] = GetArmyType(id);

			man.ArmyCnt++;
		}
	}

	/**
	 * Removes the soldier row at ind by copying every later row up one place field by field; an
	 * index at or past ArmyCnt is ignored.
	 */
	public void DelArmyByInd(GTMMan man, int ind) {
		if (ind >= man.ArmyCnt) {
			return;
		}
		if (ind == man.ArmyCnt - 1) {
			man.ArmyCnt--;
		} else {
			man.ArmyCnt--;
			int i, k;
			for (i = ind; i < man.ArmyCnt; i++) {
				for (k = 0; k < man.Army[0].length; k++) {
					man.Army[i][k] = man.Army[i + 1][k];
				}
			}
		}
	}

	/**
	 * Removes the last soldier whose type is id, if any.
	 */
	public void DelArmyById(GTMMan man, int id) {
		int i;
		int k = -1;
		for (i = 0; i < man.ArmyCnt; i++) {
			if (man.Army[i][0] == id) {
				k = i;
			}
		}
		if (k != -1) {
			DelArmyByInd(man, k);
		}
	}

	/**
	 * Column 30 of the type definition is the soldier's race, which SetFormation matches against
	 * formation cells.
	 */
	public int GetArmyType(int id) {
		return GTR.NpcDefine[id][30];
	}

	/**
	 * Number of soldiers of type id; 0 when there is no army array.
	 */
	public int CountArmy(GTMMan man, int id) {
		int i;
		int k = 0;
		if (man.Army == null)
			return 0;
		for (i = 0; i < man.ArmyCnt; i++) {
			if (man.Army[i][0] == id)
				k++;
		}
		return k;
	}

	// 军队简化
	public void SetArmyEasy(GTMMan man) {
		// Fills the compact army summary used by WarIsStart: total count, formation id, a value of
		// 100, then type and count pairs.
		if (man.ArmyEasy == null)
			return;
		// Data[24] selects an GTR.ArmyMode row; 0 means a single group from Info[9] (soldier type)
		// and Info[10] (count).
		int ft = man.Data[24];
		if (ft == 0) {
			// Info[9]军队ID
			// Info[10]军队数
			man.ArmyEasy[0] = man.Info[10];
			man.ArmyEasy[1] = 1;
			man.ArmyEasy[2] = 100;
			man.ArmyEasy[3] = man.Info[9];
			man.ArmyEasy[4] = man.Info[10];

		} else {
			// Total is the sum of the three counts in columns 3, 5 and 7; the pairs (2,3), (4,5)
			// and (6,7) become ArmyEasy 3 to 8.
			man.ArmyEasy[0] = GTR.ArmyMode[ft][3] + GTR.ArmyMode[ft][5]
					+ GTR.ArmyMode[ft][7];
			man.ArmyEasy[1] = GTR.ArmyMode[ft][1];
			man.ArmyEasy[2] = 100;
			// 按军队类型
			man.ArmyEasy[3] = GTR.ArmyMode[ft][2];
			man.ArmyEasy[4] = GTR.ArmyMode[ft][3];
			man.ArmyEasy[5] = GTR.ArmyMode[ft][4];
			man.ArmyEasy[6] = GTR.ArmyMode[ft][5];
			man.ArmyEasy[7] = GTR.ArmyMode[ft][6];
			man.ArmyEasy[8] = GTR.ArmyMode[ft][7];
		}

	}

	// 购兵
	public boolean ChkPacketIsFull() {
		// The player pack counts as full at 80 items.
		return (Role.Item.Cnt >= 80);
	}

	/**
	 * 购兵上限
	 */
	public int GetBuyArmyCnt(int BZ) {
		// Recruits allowed now are the smaller of free army places (limit plus equipment bonus
		// DataSpec[11] minus current) and what the money buys, never below 0; for example limit
		// 10, bonus 2, 5 soldiers, 300 money at price 50 gives min(7, 6) = 6.
		int n1 = Role.ArmyLimit + Role.DataSpec[11] - Role.ArmyCnt;
		int p = GTR.PriceBZ[BZ];
		int n2 = RoleMoney / p;

		int n;
		if (n1 < n2) {
			n = n1;
		} else {
			n = n2;
		}
		if (n < 0)
			n = 0;
		return n;
	}

	/**
	 * 购兵
	 */
	public void BuyArmy(int BZ, int npcid, int cnt) {
		// Recruits cnt soldiers of the type named in column 32 of the recruiter's row at price
		// tier BZ; callers cap cnt with GetBuyArmyCnt first.
		int p = GTR.PriceBZ[BZ];
		// 购买
		int id = GTR.NpcDefine[npcid][32];
		int val = p * cnt;
		AddArmy(Role, id, cnt);
		RoleMoney -= val;
	}

	// *****************************************************
	// **************************** [Action]
	// *****************************>>>
	private void FrameStartRole() {
		// Advances the player one frame: finishes a death, moves the pixel position by the current
		// speed, and handles entering a new tile, which may trigger a script or a scene switch.
		int ux, uy, ty, tx, ox, oy, npc;
		int evt;
		int spt;
		GTMMan man = Role;
		man.npcAnimObj.RunAction();
		// State 4 with its animation finished marks the player dead by clearing the life flag and
		// current life.
		if (!man.npcAnimObj.RunFlag && man.Info[14] == 4) {
			man.Info[13] = 0;
			man.Data[34] = 0;
		} else if (man.Info[15] != 0) {
			// ox, oy is the new position and tx, ty a probe 4 pixels further ahead; for example
			// facing right (3) at x 100 with speed 4 gives ox 104 and tx 108.
			ox = man.Info[11];
			oy = man.Info[12];
			tx = ox;
			ty = oy;
			switch (man.Info[5]) {
			case 0:
				oy = man.Info[12] - man.Info[15];
				ty = oy - 4;
				tx = ox;
				break;
			case 1:
				oy = man.Info[12] + man.Info[15];
				ty = oy + 4;
				tx = ox;
				break;
			case 2:
				ox = man.Info[11] - man.Info[15];
				tx = ox - 4;
				ty = oy;
				break;
			case 3:
				ox = man.Info[11] + man.Info[15];
				tx = ox + 4;
				ty = oy;
				break;
			default:
				break;
			}

			// The move is refused when the probe leaves the map, so the player stops 4 pixels
			// short of an edge.
			if (ty <= 0 || ty >= MapHeight || tx <= 0 || tx >= MapWidth)
				return;
			ux = ox / UnitWSize;
			uy = oy / UnitHSize;
			// Within the same tile only the pixel position changes; occupancy and triggers are
			// checked only on a tile change.
			if (uy == man.Info[2] && ux == man.Info[1]) {
				man.Info[11] = ox;
				man.Info[12] = oy;
				man.npcAnimObj.SetXY(ox, oy);
			} else {

				// The new tile is entered only when it has no layer-4 value and no occupant;
				// otherwise the player stays put.
				npc = MapNpc[uy][ux];
				evt = Map[4][uy][ux] & 0xff;
				if (evt == 0 && npc == 0) {
					if (MapNpc[man.Info[2]][man.Info[1]] == man.Info[0]) {
						MapNpc[man.Info[2]][man.Info[1]] = 0;
					}
					MapNpc[uy][ux] = man.Info[0];
					man.Info[1] = ux;
					man.Info[2] = uy;
					man.Info[11] = ox;
					man.Info[12] = oy;
					man.npcAnimObj.SetXY(ox, oy);
				} else if (npc > 0) {
					// An invisible type 1 trigger runs its script only if the script lookup finds
					// one, and stops the player so it does not walk on.
					if (Man[npc].Info[4] == 1) {
						spt = Script.GetSpt(this, Man[npc].Info[7]);
						if (spt > 0) {
							EvtNpcSid = npc;
							man.Info[15] = 0;
							Script.ActiveScript(this, Man[npc].Info[7]);
						}
					} else if (Man[npc].Info[4] == 12) {
						// A type 12 trigger is a door: its Info[7] to Info[10] give the switch
						// type, scene and target tile.
						EvtNpcSid = npc;
						SwitchSence(Man[npc].Info[7], Man[npc].Info[8],
								Man[npc].Info[9], Man[npc].Info[10]);
					}

				}
			}
		}
	}

	/**
	 * Once the current animation stops, a dying character becomes dead; anyone else returns to
	 * standing so the next input restarts walking.
	 */
	private void FrameEnd(GTMMan man) {
		if (!man.npcAnimObj.RunFlag) {
			if (man.Info[14] == 4) {
				man.Info[13] = 0;
				man.Data[34] = 0;
			} else {
				man.Info[14] = 0;
				man.Info[15] = 0;
				SetActAnim(man);
			}
		}
	}

	/**
	 * Returns the SID of the first occupant among the three tiles GTR.TowardOffVal lists for the
	 * facing direction, or 0; tiles off the map are skipped.
	 */
	private int GetManSen(GTMMan man) {
		if (man == null)
			return 0;
		int ox, oy, toward;
		toward = man.Info[5];
		for (int k = 0; k < 3; k++) {
			ox = man.Info[1] + GTR.TowardOffVal[toward][k][0];
			oy = man.Info[2] + GTR.TowardOffVal[toward][k][1];
			if (ox >= 0 && ox < MapMaxUnitW && oy >= 0 && oy < MapMaxUnitH
					&& MapNpc[oy][ox] > 0)
				return MapNpc[oy][ox];
		}
		return 0;
	}

	/**
	 * Same as GetManSen but checks every offset in GTR.AllOffVal around the given tile.
	 */
	private int GetManSenAll(int ux, int uy) {
		int ox, oy;

		for (int k = 0; k < GTR.AllOffVal.length; k++) {
			ox = ux + GTR.AllOffVal[k][0];
			oy = uy + GTR.AllOffVal[k][1];
			if (ox >= 0 && ox < MapMaxUnitW && oy >= 0 && oy < MapMaxUnitH
					&& MapNpc[oy][ox] > 0)
				return MapNpc[oy][ox];
		}
		return 0;
	}

	/**
	 * Action-button handler: finds who the player faces and talks, shops, gathers, fishes or opens
	 * a chest depending on that character's class Info[16]; returns 0 only when nobody is there.
	 */
	public int DoOK() {
		int i, k;
		int spt;
		// A positive GTR.SptActiveBuff, counted down by Update, swallows presses right after a
		// script.
		if (GTR.SptActiveBuff > 0)
			return 1;
		int ind = GetManSen(Role);
		if (ind == 0)
			return 0;
		int type = Man[ind].Info[16];
		int sid = Man[ind].Info[0];
		int id = Man[ind].Info[4];
		EvtNpcSid = ind;
		// The class decides the action; classes not handled here still make the call return 1.
		switch (type) {
		case 1:
		case 2:
		case 3:
			// Talking is possible only with characters whose power has a hostility of 0 or less.
			if (GTR.PowerDef[Man[ind].Data[2]][6] <= 0) { // 敌对否

				spt = Man[ind].Info[7];
				// The character's own script runs first if its condition holds; otherwise a script
				// keyed by SID; otherwise built-in behaviour by type id.
				if (spt > 0 && Script.CheckSptCondition(this, spt) == 1) {
					Script.ActiveScript(this, spt);
					ChkMiss(2, sid); // 任务
					Man[ind].Info[14] = 0;
					Role.Info[14] = 0;
					Role.Info[15] = 0;
					break;
				} else {
					spt = Script.GetSptByNpc(gm.sm, sid);
					if (spt > 0) {
						Script.ActiveScript(this, spt);
						ChkMiss(2, sid); // 任务
						Man[ind].Info[14] = 0;
						Role.Info[14] = 0;
						Role.Info[15] = 0;
						gm.CheckAchm(23, sid);
						break;
					} else {
						// Types 14, 15 and 13 run fixed scripts, 20 to 27 open a soldier purchase
						// at price tier id - 20, and any other type gets a generic dialog.
						if (id == 14) {
							Script.ActiveScript(gm.sm, 2);
						} else if (id == 15) {
							Script.ActiveScript(gm.sm, 3);
						} else if (id == 13) {
							Script.ActiveScript(gm.sm, 4);
							Script.strDynamic[5] = GTR.Chat[GUI
									.GtsRandom(GTR.Chat.length)];
						} else if (id >= 20 && id <= 27) {
							// For example type 23 uses price tier 3 and its title string, and
							// switches to the number input state 27.
							k = id - 20;
							i = GetBuyArmyCnt(k);
							if (i < 1) {
								GUI.TipString("部队已到上限，或钱不足！");
							} else {
								InNum.Show(i, GTR.strZMTitle[k]);
								gm.SetGameState((short) 27);
								GTR.MasterType = k;
								GTR.MasterID = id;
							}
						} else {
							Script.ActiveScript(gm.sm, 1);
							SetDialogContext(ind);
							Script.DnyNpcId = id;
						}
					}
				}

				Man[ind].Info[14] = 0;
				Role.Info[14] = 0;
				Role.Info[15] = 0;
			}
			break;
		// Class 6 only switches the game state.
		case 6:
			gm.SetGameState((short) 11);
			break;
		// 采集、钓鱼
		case 7:
			// Gathering points of types 4 and 5 start a minigame graded by skill 5 or 6; Info[7]
			// of 1 marks a spent point, which Update restores after 8000 ticks.
			if (Man[ind].Info[4] == 4) {
				if (Man[ind].Info[7] == 1) {
					GUI.TipString(GTR.strCaijiOver);
				} else {
					gm.FMGame.Create(34, Role.SKLev[5], 1);
					gm.SetGameState((short) 24);
				}
			} else if (Man[ind].Info[4] == 5) {
				if (Man[ind].Info[7] == 1) {
					GUI.TipString(GTR.strCaijiOver);
				} else {
					gm.FMGame.Create(34, Role.SKLev[6], 2);
					gm.SetGameState((short) 24);
				}
			} else if (Man[ind].Info[4] == 6) {
				// Fishing consumes one item 42 per attempt and uses skill 7.
				if (Role.Item.GetItemCnt(42) > 0) {
					Role.Item.DecItem(42, 1);
					gm.FishGame.Init(Role.SKLev[7]);
					gm.SetGameState((short) 43);
				} else {
					GUI.TipString("没有鱼饵了");
				}
			}
			break;
		// 开宝箱
		case 10:
			// Chests need a free pack slot and one item 43, which is consumed before the chest is
			// opened.
			if (Role.Item.IsFull()) {
				GUI.TipString(GTR.strPackIsFull);
			} else {
				if (Role.Item.GetItemCnt(43) < 1) {
					GUI.TipString("没有钥匙了！");
				} else {
					// Type 9 chests roll their contents on opening: a random item from
					// GTR.RandomBoxItem and 1 to 7 of it.
					if (id == 9) {
						Man[ind].Info[8] = GTR.RandomBoxItem[GUI
								.GtsRandom(GTR.RandomBoxItem.length)];
						Man[ind].Info[9] = GUI.GtsRandom(7) + 1;
						Man[ind].Info[10] = 2;
					}
					Role.Item.DecItem(43, 1);
					// With GTR.AutoUnLock set the chest opens at once; otherwise the lock minigame
					// runs with the player's skill 2 as ability.
					if (GTR.AutoUnLock == 1) {
						// 删除地图宝箱
						ClearMan(ind);
						// 增加开锁次数
						GTR.CntUnlock++;
						GTR.TechFlag[7] = 1;
						// 给予物品
						if (Man[ind].Info[8] > 0) {
							// ClearMan only clears the life flag and the map tile, so the chest's
							// Info fields are still readable here.
							Role.Item.AddItem(Man[ind].Info[8], Man[ind].Info[9]);
							GUI.TipStringBig(GTR.strGet
									+ Man[ind].Info[9]
									+ GTR.strG
									+ GTR.ItemName[Man[ind].Info[8]]);
						}
					} else {
						gm.LockGame.Create(Man[ind].Info[8], Man[ind].Info[9],
								Man[ind].Info[10], GetRoleUnlockDev());
						gm.SetGameState((short) 23);
					}
				}
			}
			break;

		default:
			break;
		}
		return 1;
	}

	/**
	 * Stops a walking character and shows its standing animation; other states are left alone.
	 */
	private void DoIdle(GTMMan man) {
		if (man.Info[14] == 1) {
			man.Info[14] = 0;
			man.Info[15] = 0;
			SetActAnim(man);
		}
	}

	/**
	 * Starts walking in direction fx from standing or walking, but does not restart the animation
	 * while already walking the same way with the animation running.
	 */
	private void DoWalk(GTMMan man, int fx) {
		if ((man.Info[14] == 0 || man.Info[14] == 1)
				&& (man.npcAnimObj.RunFlag == false || man.Info[14] != 1 || man.Info[5] != fx)) {
			man.Info[14] = 1;
			man.Info[5] = fx;

			SetSpeed(man);
			SetActAnim(man);
		}
	}

	/**
	 * Speed in pixels per frame is base Data[18] plus the equipment bonus DataSpec[2]; for example
	 * 4 plus 2 gives 6.
	 */
	private void SetSpeed(GTMMan man) {
		man.Info[15] = man.Data[18] + man.DataSpec[2];
	}

	/**
	 * Classes 1 to 4 are full characters with stats and inventory.
	 */
	public static boolean IsAnimal(GTMMan man) {
		if (man.Info[16] > 0 && man.Info[16] < 5)
			return true;
		else
			return false;
	}

	/**
	 * Classes below 4 are drawn with separate head and body images.
	 */
	public static boolean IsMan(GTMMan man) {
		if (man.Info[16] < 4)
			return true;
		else
			return false;
	}

	/**
	 * Every class except 5 passes.
	 */
	public static boolean IsHaveSet(GTMMan man) {
		if (man.Info[16] != 5)
			return true;
		else
			return false;
	}

	/**
	 * Types 1 and 12 are invisible triggers.
	 */
	public static boolean IsVisible(GTMMan man) {
		if (man.Info[4] == 1 || man.Info[4] == 12)
			return false;
		else
			return true;
	}

	/**
	 * Alive means the life flag is set, life is at least 1 and the state is not 4.
	 */
	public static boolean IsAlive(GTMMan man) {
		if (man.Info[13] == 0 || man.Data[34] < 1 || man.Info[14] == 4)
			return false;
		else
			return true;
	}

	/**
	 * Clears mirroring and starts the action for the current state and direction; Info[14] must be
	 * a row of ActInd.
	 */
	private void SetActAnim(GTMMan man) {
		man.npcAnimObj.SetActMirror(0);
		man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
	}

	/**
	 * Recomputes derived stats: clears DataSpec, sums equipment bonuses for classes 2 and 3,
	 * derives maxima, attack, defence, hit and dodge, then clamps current life and mana to the
	 * maxima.
	 */
	public static void SetFinalValue(GTMMan man) {
		int i, k;
		// Clearing first means repeated calls do not pile up bonuses.
		for (i = 0; i < man.DataSpec.length; i++)
			man.DataSpec[i] = 0;

		// Classes 2 and 3 read the equipment and inventory arrays, so these must exist for them.
		if (man.Info[16] == 3 || man.Info[16] == 2) {

			for (i = 0; i < man.Equip.length; i++) {
				k = man.Equip[i];
				if (k >= 0) {
					// Column 14 of an item is its effect code, which picks the DataSpec slot that
					// collects its value; codes not listed add nothing.
					if (man.Item.Data[k][14] == 2) {
						man.DataSpec[5] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 4) {
						man.DataSpec[6] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 5) {
						man.DataSpec[0] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 6) {
						man.DataSpec[1] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 7) {
						man.DataSpec[2] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 8) {
						man.DataSpec[3] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 9) {
						man.DataSpec[4] += man.Item.GetItemXGVal(k);

					} else if (man.Item.Data[k][14] == 10) {
						man.DataSpec[7] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 11) {
						man.DataSpec[8] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 12) {
						man.DataSpec[9] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 13) {
						man.DataSpec[10] += man.Item.GetItemXGVal(k);

					} else if (man.Item.Data[k][14] == 16) {
						man.DataSpec[11] += man.Item.GetItemXGVal(k);
					}

				}
			}

			// 生命、内力 血上限
			man.Data[44] = man.Data[3] + man.Data[19] * 20 + man.DataSpec[5];
			// 内力上限
			man.Data[45] = man.Data[4] + man.Data[21] * 10 + man.DataSpec[6];
			// 攻击
			man.Data[46] = man.Data[5] + man.Data[20] + man.DataSpec[0];
			// 防御
			man.Data[47] = man.Data[6] + man.Data[22] + man.DataSpec[1];

			// 命中 闪避
			man.Data[48] = man.Data[7] + man.DataSpec[3];
			man.Data[49] = man.Data[8] + man.DataSpec[4];

			// 内功加成命中、闪避
			if (man.Info[4] == 19) {
				// Type 19 also gets skill levels 27 and 28 added to hit and dodge.
				man.Data[48] += man.SKLev[27];
				man.Data[49] += man.SKLev[28];
			}

		} else {
			// 血 内
			man.Data[44] = man.Data[3] + man.Data[19] * 20;
			// Other classes take attack and defence bonuses straight from the item definitions
			// named by Data[16] and Data[14], without equipping anything.
			man.Data[45] = man.Data[4] + man.Data[21] * 10;
			// 攻击 防御
			man.Data[46] = man.Data[5] + man.Data[20] + GTR.ItemDef[man.Data[16]][15];
			man.Data[47] = man.Data[6] + man.Data[22] + GTR.ItemDef[man.Data[14]][15];
			// 命中 闪避
			man.Data[48] = man.Data[7];
			man.Data[49] = man.Data[8];
		}

		// 界限
		if (man.Data[34] > man.Data[44])
			man.Data[34] = man.Data[44];
		// Hit and dodge are capped at 60; for example base 50 plus a 15 bonus gives 60.
		if (man.Data[35] > man.Data[45])
			man.Data[35] = man.Data[45];
		if (man.Data[48] > 60) {
			// 命中 闪避
			man.Data[48] = 60;
		}
		if (man.Data[49] > 60) {
			man.Data[49] = 60;
		}
	}

	/**
	 * Applies the effect of the item in slot ind and uses up one of it; healing items are refused
	 * without use when already full.
	 */
	public void UseItem(GTMMan man, int ind) {
		int val;
		val = man.Item.GetItemXGVal(ind);
		int xg = man.Item.GetItemXG(ind);
		switch (xg) {
		case 1: // 生命
			// AddLife clamps to the maximum and shows how much was really healed.
			if (man.Data[34] < man.Data[44]) {
				AddLife(man, val);
			} else {
				GUI.TipString("血满，无需用药！");
				return;
			}
			break;
		case 2: // 血上限
			// Permanent changes go to base values; the derived maxima change only on the next
			// SetFinalValue call.
			man.Data[3] += val;
			break;
		case 3: // 内力
			if (man.Data[35] < man.Data[45]) {
				AddMagic(man, val);
			} else {
				GUI.TipString("内力已满，无需用药！");
				return;
			}
			break;
		case 4: // 内力上限
			man.Data[4] += val;
			break;
		case 5: // 攻击
			man.Data[5] += val;
			break;
		case 6: // 防御
			man.Data[6] += val;
			break;
		case 7: // 速度
			man.Data[18] += val;
			break;
		case 8: // 命中
			man.Data[7] += val;
			break;
		case 9: // 回避
			man.Data[8] += val;
			break;
		case 10: // 血上限+
			man.Data[19] += val;
			break;
		case 11: // 攻击+
			man.Data[20] += val;
			break;
		case 12: // 内力+
			man.Data[21] += val;
			break;
		case 13: // 防御+
			man.Data[22] += val;
			break;

		case 14: // 道德
			man.Data[43] += val;
			break;
		case 15: // 骨龄
			man.Data[42] += val;
			break;
		case 16: // 士兵上限
			man.ArmyLimit += val;
			break;
		case 17: // 金钱
			RoleMoney += val;
			break;
		case 18: // 祛除天罡散功

			// Sets hostility of every power to 0, so hostile characters stop chasing and can be
			// spoken to.
			for (int i = 0; i < GTR.PowerDef.length; i++)
				GTR.PowerDef[i][6] = 0;
			break;
		case 20: // 神技开锁手
			GTR.AutoUnLock = 1;
			GUI.TipStringBig(GTR.strUnlockGod);
			break;
		}
		// Reached for every effect code not refused above, including codes the switch does not
		// handle.
		man.Item.DecItemByIndex(ind, 1);
	}

	/**
	 * Sells one of the item in slot ind and adds the price to the player's money.
	 */
	public void SaleItem(GTMMan man, int ind) {
		int zk = 0;
		if (man == Role) {
			zk = Role.SKLev[4] * 2;
		}
		// Price is base price times (20 plus twice the player's skill 4) percent; for example 500
		// at skill 5 gives 500 * 30 / 100 = 150, while other sellers get the plain 20 percent.
		int price = man.Item.Data[ind][5] * (zk + 20) / 100;
		RoleMoney += price;
		if (man.Item.ItemIsMoreType(man.Item.Data[ind][0])) {
			man.Item.DecItemByIndex(ind, 1);
		} else {
			man.Item.DecItemByIndex(ind);
		}
		GUI.TipStringBig("卖出物品，得到金钱" + String.valueOf(price));
	}

	// 对话上下文
	public void SetDialogContext(int ind) {
		// Fills the dynamic dialog strings used by the generic chat script: a greeting, the
		// speaker's type name and random lines.
		Script.strDynamic[1] = "你有事吗?";
		Script.strDynamic[8] = "我是" + GTR.NpcName[Man[ind].Info[4]];
		Script.strDynamic[9] = GTR.strDoing[GUI.GtsRandom(GTR.strDoing.length)];
		Script.strDynamic[10] = GTR.strRoleSth[GUI.GtsRandom(GTR.strRoleSth.length)];
		Script.strDynamic[11] = GTR.strWarSth[GUI.GtsRandom(GTR.strWarSth.length)];
		Script.strDynamic[12] = "不用打了，我认输。";
	}

	public void SetDialogContext2(int ind) {
		// Shorter variant filling slots 1, 6 and 7.
		Script.strDynamic[1] = "你有事吗?";
		Script.strDynamic[6] = "我是" + GTR.NpcName[Man[ind].Info[4]];
		Script.strDynamic[7] = GTR.strDoing[GUI.GtsRandom(GTR.strDoing.length)];
	}

	/**
	 * Places the army on a 15 by 15 battle grid from formation fid and returns how many soldiers
	 * got a place; a nonzero toward mirrors the columns.
	 */
	public int SetFormation(GTMMan man, int fid, int toward) // toward true
																// 右面
	{
		int i, k, cnt, ind;
		man.ArmyFmtID = fid;
		cnt = 0;
		if (man.Army == null)
			return 0;
		if (GTR.Fmt == null || GTR.FmtStand == null
				|| GTR.FormationList == null)
			return 0;
		cnt = 0;
		// Slot table indexed by the slot number stored in GTR.FmtStand: column, row, required
		// race, and 1 while the slot is still free.
		int[][] da = new int[82][4];
		int objbz = GTR.FormationList[fid][6];
		int fmtid = GTR.FormationList[fid][5];
		// A positive column 6 of the formation entry replaces every slot's race, so all soldiers
		// can use every slot.
		for (i = 0; i < 15; i++) {
			for (k = 0; k < 15; k++) {
				ind = GTR.FmtStand[fmtid][i][k];
				if (ind != 0) {
					da[ind][0] = k; // XN YM
					da[ind][1] = i;
					da[ind][2] = GTR.Fmt[fmtid][i][k];
					if (objbz > 0)
						da[ind][2] = objbz; // 阵型替换
					da[ind][3] = 1;
				}
			}
		}
		// 设置我方部队坐标
		for (i = 0; i < man.ArmyCnt; i++) {
			// Soldiers that find no matching slot keep -1, -1.
			man.Army[i][1] = -1;
			man.Army[i][2] = -1;
		}
		// Each soldier takes the lowest numbered free slot of its own race.
		for (i = 0; i < man.ArmyCnt; i++) {
			for (k = 1; k < da.length; k++) {

				if ((da[k][3] != 0) && (man.Army[i][11] == da[k][2])) {
					man.Army[i][1] = da[k][0];
					man.Army[i][2] = da[k][1];
					if (toward != 0) // 左右放置
					{
						// Mirroring maps column c to 14 - c; for example column 2 becomes 12.
						man.Army[i][1] = 14 - da[k][0];
					}
					da[k][3] = 0;
					cnt++;
					break;
				}
			}
		}
		// 队伍XN-YM
		for (i = 0; i < 15; i++) {
			for (k = 0; k < 15; k++) {
				// Formation cells of 10 and above are partner places; value 10 + i places partner
				// i.
				ind = GTR.Fmt[fmtid][i][k];
				if (ind >= 10) {
					ind -= 10; // 队伍-10
					man.PartnerWarSet[ind][0] = k;
					man.PartnerWarSet[ind][1] = i;
					if (toward != 0)
						man.PartnerWarSet[ind][0] = 14 - k;
				}
			}
		}

		return cnt;
	}

	/**
	 * Returns the first character whose type id is id, or null for 0 or no match; every slot below
	 * NpcCnt must hold a character because it is read without a null check.
	 */
	public GTMMan FindMan(int id) {
		GTMMan man = null;
		if (id == 0) {
			return man;
		}
		int i;
		for (i = 1; i < NpcCnt; i++) {
			if (Man[i].Info[4] == id) {
				return Man[i];
			}
		}
		return man;
	}

	/**
	 * Moves a character to a tile of scene senceobj, keeping MapNpc consistent: the old tile is
	 * released only when the current scene is its scene, and the new tile is taken and the
	 * animation reloaded only when the target is the current scene.
	 */
	public void MoveMan(GTMMan man, int senceobj, int n, int m) {
		if (man != null) {
			// SenceNow 0 means no scene is loaded and MapNpc may not exist, so the grid is left
			// untouched.
			if (man.Info[3] == SenceNow && SenceNow > 0) {
				if (MapNpc[man.Info[2]][man.Info[1]] == man.Info[0])
					MapNpc[man.Info[2]][man.Info[1]] = 0;
			}
			man.Info[3] = senceobj;
			man.Info[1] = n;
			man.Info[2] = m;
			man.Info[11] = UnitWSize * n + UnitWSizeHalf;
			man.Info[12] = UnitHSize * m + UnitHSizeHalf;
			if (senceobj == SenceNow && SenceNow > 0) {
				MapNpc[man.Info[2]][man.Info[1]] = man.Info[0];
				AnimLoad(man);
			}
		}
	}

	// *****************************************************
	// **************************** [动画]
	// *****************************>>>

	private void AnimFree() {
		// Drops the per-type animations so the next scene loads only what it needs.
		for (int i = 0; i < npcAnim.length; i++)
		{
			npcAnim[i] = null;
		}
	}

	/**
	 * Drops all cached character part images held in GTR.
	 */
	public static void AnimStaticFree() {
		int i = 0;
		for (i = 0; i < GTR.ImgNpcXHD.length; i++) {
			GTR.ImgNpcXHD[i] = null;
		}
		for (i = 0; i < GTR.ImgNpcXBD.length; i++) {
			GTR.ImgNpcXBD[i] = null;
		}
		for (i = 0; i < GTR.ImgNpcHD.length; i++) {
			GTR.ImgNpcHD[i] = null;
		}
		for (i = 0; i < GTR.ImgNpcBD.length; i++) {
			GTR.ImgNpcBD[i] = null;
		}
		for (i = 0; i < GTR.ImgNpcWP.length; i++) {
			GTR.ImgNpcWP[i] = null;
		}
	}

	/**
	 * Loads animations for every visible character that belongs to the given scene.
	 */
	private void AnimLoadAll(int sence) {
		int i;
		if (Man == null) {
			return;
		}
		for (i = 1; i < NpcCnt; i++) {
			if (Man[i] != null && IsVisible(Man[i])) {
				if (Man[i].Info[3] == sence) {
					AnimLoad(Man[i]);
				}
			}
		}
	}

	/**
	 * Builds the type's shared animation and a new animation object for this character, placed at
	 * its pixel centre.
	 */
	public void AnimLoad(GTMMan man) {
		// 可视人物，加载动画
		if (man != null && IsVisible(man)) {
			int id = man.Info[4];
			// A new GAnim per call means the last character of a type loaded sets npcAnim[id];
			// earlier characters keep the object they were given.
			npcAnim[id] = new GAnim();
			// Head and body class characters use head image Data[13] and the body image of item
			// Data[14]; others take the head image named by their type row.
			if (IsMan(man)) {
				npcAnim[id].LoadAnimImg(0, GetNpcHDImage(man.Data[13]));
				npcAnim[id].LoadAnimImg(1, GetNpcBDImage(man.Data[14]));
			} else {
				npcAnim[id].LoadAnimImg(0, GetNpcHDImage(GTR.NpcDefine[id][13]));
			}
			// Column 11 of the type row picks the frame data shared by both cases.
			npcAnim[id].LinkToAnimData(GTR.AnimXD[GTR.NpcDefine[id][11]]);
			man.npcAnimObj = new GAnimObj(npcAnim[id]);
			man.npcAnimObj.SetXY(man.Info[11], man.Info[12]);
			if (IsMan(man)) {
				man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
			} else {
				man.npcAnimObj.StartAction(0);
			}
		}
	}

	// * 临时人物动画，较准
	public void LoadManAnim(int id, int bd) {
		// Builds a preview figure of type id in GTR.animShowMan with body item bd, or the type's
		// default body when bd is 0, reusing npcAnim[0].
		int hd = GTR.NpcDefine[id][13];
		if (bd == 0)
			bd = GTR.NpcDefine[id][14];
		// 设置人物头部、身体动画
		if (npcAnim[0] == null) {
			// The frame data is linked only when npcAnim[0] is first built; later calls just swap
			// the images.
			npcAnim[0] = new GAnim();
			npcAnim[0].LoadAnimImg(0, GetNpcHDImage(hd));
			npcAnim[0].LoadAnimImg(1, GetNpcBDImage(bd));
			npcAnim[0].LinkToAnimData(GTR.AnimXD[GTR.NpcDefine[id][11]]);
		} else {
			npcAnim[0].LoadAnimImg(0, GetNpcHDImage(hd));
			npcAnim[0].LoadAnimImg(1, GetNpcBDImage(bd));
		}
		GTR.animShowMan = new GAnimObj(npcAnim[0]);
		GTR.animShowMan.StartAction(5); // 奔跑
	}

	/**
	 * Player skill 2 is the ability passed to the lock minigame.
	 */
	public int GetRoleUnlockDev() {
		return Role.SKLev[2];
	}

	// *****************************************************
	// **************************** [动画]
	// *****************************<<<

	private LImage GetNpcHDImage(int n) {
		// Loads head image n on first use and caches it in GTR until AnimStaticFree clears it.
		if (GTR.ImgNpcXHD[n] == null) {
			GTR.ImgNpcXHD[n] = GUI
					.readImgFormFile("/man/hd" + String.valueOf(n) + GTR.strTail);
		}
		return GTR.ImgNpcXHD[n];
	}

	private LImage GetNpcBDImage(int n) {
		int i;
		// Column 12 of the item definition names the body image, with 1 used when it is below 1.
		i = GTR.ItemDef[n][12];
		if (i < 1)
			i = 1;
		if (GTR.ImgNpcXBD[i] == null) {
			GTR.ImgNpcXBD[i] = GUI.readImgFormFile("/man/bd"
					+ String.valueOf(i) + GTR.strTail);
		}
		return GTR.ImgNpcXBD[i];

	}

	// *****************************************************
	// **************************** [物品、伤害]
	// *****************************>>>
	public void AddMoney(int val) {
		// Money is capped at 9,999,999.
		RoleMoney += val;
		if (RoleMoney > 9999999)
			RoleMoney = 9999999;
	}

	public int DecMoney(int val) {
		// Returns 1 and deducts when enough money exists, otherwise returns 0 and leaves it
		// unchanged.
		if (RoleMoney < val) {
			return 0;
		} else {
			RoleMoney -= val;
			return 1;
		}
	}

	public void AddFunSeed(int val) {
		// Same cap and rule as money, for the second currency.
		RoleFunSeed += val;
		if (RoleFunSeed > 9999999)
			RoleFunSeed = 9999999;
	}

	public int DecFunSeed(int val) {
		if (RoleFunSeed < val) {
			return 0;
		} else {
			RoleFunSeed -= val;
			return 1;
		}
	}

	public static void AddLife(GTMMan man, int val) {
		// Adds life, clamps to the maximum and shows only the amount really gained; for example 90
		// of 100 plus 30 reports 10.
		man.Data[34] += val;
		if (man.Data[34] > man.Data[44]) {
			val -= man.Data[34] - man.Data[44];
			man.Data[34] = man.Data[44];
		}
		if (val > 0)
			GUI.TipString(GTR.StrReLife + String.valueOf(val));
	}

	public static int DecLife(GTMMan man, int val) {
		// Returns 1 when life reaches 0, which is then held at 0.
		man.Data[34] -= val;
		if (man.Data[34] <= 0) {
			man.Data[34] = 0;
			return 1;
		} else {
			return 0;
		}
	}

	public static void AddMagic(GTMMan man, int val) {
		// Mana is clamped to its maximum Data[45].
		man.Data[35] += val;
		if (man.Data[35] > man.Data[45]) {
			man.Data[35] = man.Data[45];
		}
	}

	public static void DecMagic(GTMMan man, int val) {
		// Mana never goes below 0.
		man.Data[35] -= val;
		if (man.Data[35] < 0) {
			man.Data[35] = 0;
		}
	}

	public static int NextLevExp(GTMMan man) {
		// Experience needed for the next level is level times 100.
		return (man.Data[36] * 100);
	}

	public static int AddExpRole(GTMMan man, int val) {
		// Adds experience and allows at most one level per call; for example level 2 with 150 plus
		// 500 becomes level 3 with 450, still above the 300 needed, until the next call.
		int exp;
		man.Data[37] += val;
		exp = NextLevExp(man);
		if (man.Data[37] >= exp) {
			man.Data[36]++;
			man.Data[37] -= exp;
			GTR.LevupFlag = 1;
			return 1;
		} else {
			return 0;
		}
	}

	public static int AddExp(GTMMan man, int val) {
		// Adds experience without any level check.
		man.Data[37] += val;
		return 0;
	}

	public static int AddWXExp(GTMMan man, int id, int val) {
		// Adds experience to skill id: returns 0 when the character has no skill arrays or did not
		// level, 2 when already at the skill's maximum level, and 1 after a level-up.
		if (man.SKExp == null)
			return 0;
		if (man.SKLev[id] >= GTR.SkillDefine[id][6]) {
			return 2;
		}
		// Threshold is column 3 plus column 5 times the level; for example 50 and 20 at level 3
		// need 110, and any surplus is dropped because experience resets to 0.
		int lmt = GTR.SkillDefine[id][3] + GTR.SkillDefine[id][5] * man.SKLev[id];
		man.SKExp[id] += val;
		if (man.SKExp[id] >= lmt) {
			man.SKExp[id] = 0;
			man.SKLev[id]++;
			SetWXLevupXG(man, id);
			return 1;
		}
		return 0;
	}

	public static void SetWXLevupXG(GTMMan man, int id) {
		// Skill 31 raises the team limit by 1 and skill 32 the army limit by 3; every level-up
		// ends in SetFinalValue.
		switch (id) {
		case 31:
			// 队伍
			man.PartnerLimit++;
			break;
		case 32:
			// 部队
			man.ArmyLimit += 3;
			break;
		}
		SetFinalValue(man);

	}

	// 检查技能编号条件是否成立
	public boolean CheckSkillCond(GTMMan man, int skillid) {
		// A skill is available when both its stat condition and its prerequisite skill condition
		// hold.
		boolean re1, re2;
		int t1 = GTR.SkillDefine[skillid][2];
		int v1 = GTR.SkillDefine[skillid][14];
		int t2 = GTR.SkillDefine[skillid][15];
		int v2 = GTR.SkillDefine[skillid][16];

		// Condition type 1 checks the level and 2 to 5 check Data[19] to Data[22] against the
		// value; 0 always passes and unknown types always fail.
		switch (t1) {
		case 0:
			re1 = true;
			break;
		case 1:
			if (man.Data[36] >= v1)
				re1 = true;
			else
				re1 = false;
			break;
		case 2:
			if (man.Data[19] >= v1)
				re1 = true;
			else
				re1 = false;
			break;
		case 3:
			if (man.Data[20] >= v1)
				re1 = true;
			else
				re1 = false;
			break;
		case 4:
			if (man.Data[21] >= v1)
				re1 = true;
			else
				re1 = false;
			break;
		case 5:
			if (man.Data[22] >= v1)
				re1 = true;
			else
				re1 = false;
			break;
		default:
			re1 = false;
			break;
		}

		// A nonzero column 15 names a skill whose level must reach column 16.
		if (t2 == 0) {
			re2 = true;
		} else {
			if (man.SKLev[t2] >= v2)
				re2 = true;
			else
				re2 = false;

		}
		return re1 && re2;
	}

	public void CheckSkillAutoLevup() {
	}

	public int GetWeapRiseVal(int n) {
		// Returns how much inventory item n's effect value exceeds the item now in the equipment
		// slot its category maps to (31 to 39 map to slots 1 to 9); 0 for items without an effect.
		int m = -1;
		int ty = Role.Item.GetItemXG(n);
		int val = Role.Item.GetItemXGVal(n);

		if (ty == 0) {
			// 非技能属性
			val = 0;
		} else {
			// 增长与否
			switch (Role.Item.Data[n][1]) {
			case 31:
				m = Role.Equip[1];
				break;
			case 32:
				m = Role.Equip[2];
				break;
			case 33:
				m = Role.Equip[3];
				break;
			case 34:
				m = Role.Equip[4];
				break;
			case 35:
				m = Role.Equip[5];
				break;
			case 36:
				m = Role.Equip[6];
				break;
			case 37:
				m = Role.Equip[7];
				break;
			case 38:
				m = Role.Equip[8];
				break;
			case 39:
				m = Role.Equip[9];
				break;
			}
			// When nothing is in that slot or the category is outside 31 to 39, the full value is
			// returned.
			if (m >= 0) {
				val -= Role.Item.GetItemXGVal(m);
			}
		}
		return val;
	}

	// *****************************************************
	// **************************** [地图操作]
	// *****************************>>>

	public void CreateSence(int sence) {
		// Loads and enters scene sence; the order matters because LoadMapData reallocates MapNpc
		// before characters are placed into it and animations are loaded for them.
		ImgMap = null;
		SenceNow = sence;
		LoadMapData(sence);
		InitImgMapInfo();
		SetNpcToMap(sence);
		// Caches are freed after the map image is loaded, so the map image is kept but every
		// character image is reloaded.
		AnimFree();
		AnimStaticFree();
		System.gc();
		AnimLoadAll(SenceNow);
		// A scene can start an automatic script on entry.
		int i = Script.GetSptAuto(this);
		if (i > 0)
			Script.ActiveScript(this, i);

		for (i = 0; i < 10; i++) {
			SetScreen();
		}

		if (sence == 1)
			GTCGame.snd.PlayBmg(1);
		else
			GTCGame.snd.PlayBmg(0);
		// Shops are restocked on every scene entry.
		TradeFlash();
		GUI.TipY = -40;
		// The scene name is shown for 30 frames by DrawSence.
		ShowSName = 30;
		// 天气
		gm.Weather.Open(GTR.SenceDefine[SenceNow][10]);
	}

	public void SetNpcToMap(int sen) {
		// Writes the SID of every live character of scene sen into MapNpc; when two share a tile
		// the higher SID wins.
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i] != null) {
				if (Man[i].Info[3] == sen) {
					if (Man[i].Info[13] != 0) {
						MapNpc[Man[i].Info[2]][Man[i].Info[1]] = Man[i].Info[0];
					}
				}
			}
		}
	}

	// 清除内存与地图
	public void ClearMan(int ind) {
		// Marks a live character dead and releases its tile if it still holds it; the record stays
		// in Man so RelifeNpc can revive it. SID 0 and out of range values are ignored.
		if (ind != 0 && ind < NpcCnt && Man[ind].Info[13] > 0) {
			Man[ind].Info[13] = 0;
			if (Man[ind].Info[3] == SenceNow) {
				if (MapNpc[Man[ind].Info[2]][Man[ind].Info[1]] == Man[ind].Info[0]) {
					MapNpc[Man[ind].Info[2]][Man[ind].Info[1]] = 0;
				}
			}
		}
	}

	private void RelifeNpc(GTMMan man) {
		// Counts ticks for a dead class 1 to 4 character and revives it with full life and mana
		// after 3600 ticks, but only while its scene is not loaded; an Info[22] of 9999 keeps it
		// dead for good.
		int limit = 3600; // 需换算
		if (man.Info[13] == 0) {
			if (IsAnimal(man) && man.Info[22] != 9999) {
				man.Info[22]++;
				// The counter keeps running while its scene is loaded, so it revives on the first
				// tick after the player leaves.
				if (man.Info[22] > limit && man.Info[3] != SenceNow) {
					man.Info[13] = 1;
					man.Info[22] = 0;
					man.Data[34] = man.Data[44];
					man.Data[35] = man.Data[45];
					// 升级
					if (man.Info[9] > 0) {
						// Single-group characters with an army type grow by 2 soldiers per
						// revival, up to 50.
						if (man.Data[24] == 0) {
							man.Info[10] += 2;
							if (man.Info[10] > 50)
								man.Info[10] = 50;
						}
					}
				}
			}

		}
	}

	// 读取Npc数据：头部为数量与每条长度，每个值占两字节
	private int LoadNpcData(String filename) {
		// Reads the character file: a header of two big-endian 16 bit numbers, count and record
		// length, then count records of that many big-endian 16 bit values, each passed to
		// CreateNpc.
		AssetManager assetManager = LSystem.getActivity()
				.getAssets();
		byte[] u = new byte[4];
		int cnt;
		try {
			InputStream ins = assetManager.open(filename.substring(1));
			ins.read(u);
			// For example header bytes 00 64 00 14 give 100 records of 20 values, the minimum
			// CreateNpc needs.
			cnt = ((u[0] & 0xff) << 8) + (u[1] & 0xff);
			int len = ((u[2] & 0xff) << 8) + (u[3] & 0xff);
			// The value buffer is reused for each record because CreateNpc copies the fields it
			// keeps.
			byte[] b = new byte[len * 2];
			int[] listData = new int[len];
			int i, k;
			for (i = 0; i < cnt; i++) {
				ins.read(b);
				for (k = 0; k < len; k++) {
					listData[k] = ((b[k * 2] & 0xff) << 8) + (b[k * 2 + 1] & 0xff);
				}
				// Records go to the slot named by their SID, while NpcCnt becomes the header
				// count, so SIDs must stay below the count to be seen by the loops.
				GTMMan man = CreateNpc(listData);
				if (man != null)
					Man[man.Info[0]] = man;
			}
			ins.close();
		} catch (Exception ex) {
			cnt = 0;
			ex.printStackTrace();
		}
		return cnt;
	}

	private void LoadMapData(int sence) {
		// Reads the scene file: a 16 byte header with the tile image number at byte 1, width at
		// byte 3 and height at byte 4 in tiles, then the packed layer 0 and layer 4 rows, then
		// rows for layers 1 to 3.
		byte[] u = new byte[16];
		int k;
		int imgID = 0;
		AssetManager assetManager = LSystem.getActivity()
				.getAssets();
		try {
			InputStream ins = assetManager.open(("/sence/" + String.valueOf(sence) + ".sen").substring(1));
			ins.read(u);
			imgID = u[1] & 0xff;
			MapMaxUnitW = u[3] & 0xff;
			MapMaxUnitH = u[4] & 0xff;
			// MapNpc and PathMap are reallocated here, so occupancy starts empty for every scene.
			Map = null;
			Map = new byte[5][MapMaxUnitH][MapMaxUnitW];
			MapNpc = new int[MapMaxUnitH][MapMaxUnitW];
			PathMap = new int[MapMaxUnitH][MapMaxUnitW];
			MapWidth = MapMaxUnitW * UnitWSize;
			MapHeight = MapMaxUnitH * UnitHSize;

			byte[] b = new byte[MapMaxUnitW];
			int i, j, da;
			for (i = 0; i < MapMaxUnitH; i++) {
				ins.read(b);
				for (j = 0; j < MapMaxUnitW; j++) {
					// The low 5 bits are the ground tile (0 to 31) and the top 3 bits the layer-4
					// value; for example byte 69 gives tile 5 and value 2.
					da = b[j] & 0xff;
					Map[0][i][j] = (byte) (da % 32);
					Map[4][i][j] = (byte) (da >> 5);
				}
			}
			// Layers 1 to 3 store one signed byte per tile; drawing masks them back to 0 to 255.
			for (k = 1; k < 4; k++) {
				for (i = 0; i < MapMaxUnitH; i++) {
					ins.read(b);
					for (j = 0; j < MapMaxUnitW; j++) {
						Map[k][i][j] = b[j];

					}
				}
			}

			ins.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If the file fails to load, the image with id 0 is requested and the previous grid sizes
		// remain.
		GTP.FreeMem();
		ImgMap = GUI.readImgFormFile("/sence/img" + String.valueOf(imgID)
				+ GTR.strTail);
	}

	private void InitImgMapInfo() {
		// Numbers the tiles of the map image row by row from 1; for example a 96 by 48 image has 4
		// by 2 tiles, and tile 6 sits at 24, 24.
		if (ImgMap == null)
			return;
		int wcnt = ImgMap.getWidth() / UnitWSize;
		int hcnt = ImgMap.getHeight() / UnitHSize;

		InfoMapUnit = null;
		// One extra row so tile numbers can be used directly as indices.
		InfoMapUnit = new int[wcnt * hcnt + 1][2];

		int i, k, j;
		j = 0;
		for (i = 0; i < hcnt; i++) {
			for (k = 0; k < wcnt; k++) {
				j++;
				InfoMapUnit[j][0] = UnitWSize * k;
				InfoMapUnit[j][1] = UnitHSize * i;
			}
		}

	}

	// *****************************************************
	// **************************** [AI]
	// *****************************>>>

	private int AI_PathSetZone(int x, int y, int nx, int my, int steps) { // 广度搜索
		// Breadth search from x, y toward nx, my over at most steps rings; returns 1 when the
		// target is reached, leaving its position and step in PathPos, otherwise 0.
		int[][] off = { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		// With fewer than 2 steps the target counts as reached without searching and PathPos is
		// left as it was.
		if (steps < 2)
			return 1;// 就在身边
		int i, k;
		for (i = 0; i < MapMaxUnitH; i++) {
			for (k = 0; k < MapMaxUnitW; k++) {
				// The target tile is opened even when occupied, so a path to a standing character
				// can end on it.
				if (nx == k && my == i && MapNpc[i][k] > 0) {
					PathMap[i][k] = 0; // 也要寻路，否则边上动不了
				} else if (Map[4][i][k] == 1 || MapNpc[i][k] != 0) {
					PathMap[i][k] = -1;
				} else
					PathMap[i][k] = 0;
			}
		}
		// 起点
		PathMap[y][x] = 1;

		// Only a layer-4 value of exactly 1 counts as a wall here; the starting tile gets step 1
		// even though the mover occupies it.
		int j, xx, yy;
		for (j = 1; j <= steps; j++) {
			for (i = 0; i < MapMaxUnitH; i++) {
				for (k = 0; k < MapMaxUnitW; k++) {

					// Each ring rescans the whole grid, so the cost is steps times width times
					// height.
					if (PathMap[i][k] == j) {
						for (int h = 0; h < 4; h++) {
							xx = k + off[h][0];
							yy = i + off[h][1];
							// 走动 无1无Npc
							if (xx >= 0 && xx < MapMaxUnitW && yy >= 0
									&& yy < MapMaxUnitH && PathMap[yy][xx] == 0) {
								PathMap[yy][xx] = j + 1;
								PathPos[0] = xx;
								PathPos[1] = yy;
								PathPos[2] = j + 1;
								// Returns as soon as the target is labelled, which gives one of
								// the shortest paths.
								if (xx == nx && yy == my) {
									return 1;// 找到
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}

	private int[][] AI_PathGetPath() {
		// Walks back from PathPos through neighbours labelled one step lower and returns the path
		// indexed by step: entry 1 is the start, the last entry the target and entry 0 stays 0, 0.
		int x, y, xx = 0, yy = 0, n;
		int[][] off = { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		x = PathPos[0];
		y = PathPos[1];
		n = PathPos[2];
		// For example a target at step 4 gives 5 entries, with entries 1 to 4 filled.
		int[][] Path = new int[n + 1][2];
		Path[n][0] = x;
		Path[n][1] = y;
		// Neighbours are tried up, right, down, left and the first with the lower step wins.
		do {
			int f = 0;
			for (int i = 0; i < 4; i++) {
				if (f == 1)
					continue;
				xx = x + off[i][0];
				yy = y + off[i][1];
				if (xx >= 0 && xx < MapMaxUnitW && yy >= 0
						&& yy < MapMaxUnitH && PathMap[yy][xx] == n - 1) {
					Path[n - 1][0] = xx;
					Path[n - 1][1] = yy;
					f = 1;
				}
			}
			if (f != 1)
				break;
			x = xx;
			y = yy;
			n--;
		} while (n != 1);
		return Path;
	}

	public void AI_FindPath(int type, GTMMan man, int nx, int my) {
		// Only type 1 is handled; it searches up to 20 steps and on success hands the path to
		// RunManPath, starting from index 1, the start tile.
		if (type == 1) {
			if (1 == AI_PathSetZone(man.Info[1], man.Info[2], nx, my, 20)) {

				man.PathOX = nx;
				man.PathOY = my;
				man.Path = AI_PathGetPath();
				man.PathInd = 1;
				man.AutoWalk = 1;
				// The time limit is 6 ticks per step; for example 5 entries give 24 ticks.
				man.PathTick = man.Path.length * 6 - 6; // 需换算
			}
		}
	}

	public static int GetTowardEasy(int x, int y, int ox, int oy) {
		// Direction code for a step from x, y toward ox, oy along the longer axis, with ties going
		// vertical; for example 5, 5 toward 2, 4 gives 2 (left).
		int toword;
		int dx = GUI.GtsAbs(x - ox);
		int dy = GUI.GtsAbs(y - oy);
		if (dx > dy) {
			if (x > ox) {
				toword = 2;
			} else
				toword = 3; // x < ox
		} else {
			if (y > oy) {
				toword = 0;
			} else
				toword = 1;
		}
		return toword;
	}

	public int GetToward(int x, int y, int ox, int oy) {
		// Like GetTowardEasy but avoids walls and occupied tiles: starts at the preferred
		// TowardOffAll index and tries the next three in up, right, down, left order, returning
		// the first free one as a direction code.
		int toword;
		int dx = GUI.GtsAbs(x - ox);
		int dy = GUI.GtsAbs(y - oy);
		if (dx > dy) {
			if (x > ox) {
				toword = 3;
			} else
				toword = 1; // x < ox
		} else {
			if (y > oy) {
				toword = 0;
			} else
				toword = 2;
		}
		// For example at 5, 5 toward 8, 5 the preferred index is 1 (right); if 6, 5 is blocked,
		// index 2 tests 5, 6 below.
		int j = toword;
		int k;
		for (int i = j; i < j + 4; i++) {
			dx = x + GTMSence.TowardOffAll[i][0];
			dy = y + GTMSence.TowardOffAll[i][1];
			k = i;
			if (dx >= 0 && dx < MapMaxUnitW && dy >= 0 && dy < MapMaxUnitH
					&& Map[4][dy][dx] != 1 && MapNpc[dy][dx] == 0) {
				toword = GTMSence.TowardAll[k];
				break;
			}

		}
		return toword;
	}

	public int RunScript(GTMMan man) {
		// Handles only script move command 8: finds a path once, then follows it each call;
		// returns 1 while such a command is active.
		int re = 1;

		// 脚本起步，自动寻路
		if (man.ScriptF[0] == 8) {
			// 寻路
			if (man.Path == null) {
				AI_FindPath(1, man, man.ScriptF[2], man.ScriptF[3]);
				man.npcAnimObj.RunFlag = false;
			}
			RunManPath(man);
		} else
			re = 0;

		return re;
	}

	public int RunManPath(GTMMan man) {
		// Follows the path one waypoint at a time by setting direction and walking state; the
		// pixel movement itself is done by FrameStartRole or UpdateNpc.
		int re = 0;

		if (man.AutoWalk != 0) {
			// 时间
			man.PathTick--;
			// The move ends when time runs out, or on the target tile within 6 pixels (summed on
			// both axes) of PathOXX, PathOYY; ending lowers the script's Script.fMoveManCnt and
			// clears the command.
			if (man.PathTick < 1 || (man.PathOX == man.Info[1] && man.PathOY == man.Info[2] &&
					(GUI.GtsAbs(man.PathOXX - man.Info[11])
							+ GUI.GtsAbs(man.PathOYY - man.Info[12])) < 6 )) {
				man.Info[14] = 0;
				man.Info[15] = 0;
				SetActAnim(man);
				Script.fMoveManCnt--;
				man.Path = null;
				man.AutoWalk = 0;
				man.ScriptF[0] = 0;
				man.PathTick = 0;
				re = 1;
			} else {
				// 移动
				// 真正到位
				if (man.Info[1] == man.Path[man.PathInd][0]
						&& man.Info[2] == man.Path[man.PathInd][1]) {
					// Reaching the current waypoint tile moves on to the next; past the last entry
					// the walk ends the same way.
					man.PathInd++;
					if (man.PathInd >= man.Path.length) {
						man.Info[14] = 0;
						man.Info[15] = 0;
						SetActAnim(man);
						Script.fMoveManCnt--;
						man.Path = null;
						man.AutoWalk = 0;
						man.ScriptF[0] = 0;
						return 1;
					} else {
						// 方向
						man.Info[5] = GetTowardEasy(man.Info[1], man.Info[2],
								man.Path[man.PathInd][0], man.Path[man.PathInd][1]);
						SetActAnim(man);
					}
				}

				// 运动中
				if (man.npcAnimObj.RunFlag == false) {
					// When the walk animation has stopped, walking restarts toward the current
					// waypoint at speed 4.
					man.Info[5] = GetTowardEasy(man.Info[1], man.Info[2],
							man.Path[man.PathInd][0], man.Path[man.PathInd][1]);
					man.Info[14] = 1;
					man.Info[15] = 4;
					SetActAnim(man);
				}
			}
		}

		return re;
	}

	// 简单模式
	public int RunManPath2(GTMMan man) {
		// Walks straight toward PathOX, PathOY without a path, steering around obstacles with
		// GetToward; returns 1 when the walk ends.
		if (man.AutoWalk != 0) {
			// 时间
			man.PathTick--;
			// 障碍判断
			if (man.PathTick < 1 || (man.PathOX == man.Info[1] && man.PathOY == man.Info[2])) {
				// Ends on timeout or on arrival at the target tile.
				man.Info[14] = 0;
				man.Info[15] = 0;
				man.ScriptF[0] = 0;
				SetActAnim(man);
				Script.fMoveManCnt--;
				man.Path = null;
				man.AutoWalk = 0;
				return 1;
			} else if (GUI.GtsAbs(man.PathOX - man.Info[1])
					+ GUI.GtsAbs(man.PathOY - man.Info[2]) < 2
					&& (Map[4][man.PathOY][man.PathOX] == 1 || MapNpc[man.PathOY][man.PathOX] != 0)) {
				// Also ends when next to a target tile that is a wall or occupied, since it can
				// never be entered.
				man.Info[14] = 0;
				man.Info[15] = 0;
				man.ScriptF[0] = 0;
				SetActAnim(man);
				Script.fMoveManCnt--;
				man.Path = null;
				man.AutoWalk = 0;
				return 1;
			} else {
				// 移动
				if (man.npcAnimObj.RunFlag == false) {
					man.Info[5] = GetToward(man.Info[1], man.Info[2],
							man.PathOX, man.PathOY);
					man.Info[14] = 1;
					man.Info[15] = 4;
					SetActAnim(man);
				}
			}
		}
		return 0;
	}
	// *****************************************************
	// **************************** [AI]
	// *****************************<<<

	public void SwitchSence(int type, int sen, int n, int m) {
		// Type 0 or 1 moves the player to scene sen, tile n, m; any other type returns to the
		// scene and tile saved by the last switch and ignores the arguments.
		if (type < 2) {
			GTR.ScrSwhCnt = 1;
			SenceBak = SenceNow;
			SenN = Role.Info[1];
			SenM = Role.Info[2];

			// The player is moved before the scene is built so SetNpcToMap places it in the new
			// MapNpc.
			MoveMan(Role, sen, n, m);
			CreateSence(sen);
			// 任务
			ChkMiss(5, sen);
		} else {
			GTR.ScrSwhCnt = 1;
			// The current scene is saved before leaving, so two returns in a row toggle between
			// two places; for example leaving scene 3 for 7 and returning saves 7 as the way back.
			sen = SenceBak;
			n = SenN;
			m = SenM;
			SenceBak = SenceNow;
			SenN = Role.Info[1];
			SenM = Role.Info[2];			
			MoveMan(Role, sen, n, m);
			CreateSence(sen);
			// 任务
			ChkMiss(5, sen);
		}
		Role.AutoWalk = 0;
		Role.Info[14] = 0;
		Role.Info[15] = 0;
		SetActAnim(Role);
		// 成就检查
		gm.CheckAchm(30, sen);
	}

	// 势力敌对度
	public static void AddPowerAnimosity(int ind, int val) {
		// Raises the hostility of power ind, capped at 200; index 0 is ignored. Positive hostility
		// makes that power's characters chase the player and refuse to talk.
		if (ind >= 1) {
			GTR.PowerDef[ind][6] += val;
			if (GTR.PowerDef[ind][6] > 200) {
				GTR.PowerDef[ind][6] = 200;
			}
		}
	}

	// *****************************************************
	// **************************** [任务]
	// *****************************>>>
	public int AddMiss(int misid) {
		// Returns 0 when the mission is added, 2 when it is already listed and 1 when the list is
		// full.
		if (MissCnt < MissMax) {

			for (int i = 0; i < MissCnt; i++) {
				if (MissList[i] == misid)
					return 2; // 任务已存在
			}
			MissList[MissCnt] = misid;
			MissCnt++;
			return 0;
		}
		return 1;
	}

	public void DecMiss(int misid) {
		int i, k;
		// Removes the last entry equal to misid and shifts later entries down.
		k = -1;
		for (i = 0; i < MissCnt; i++) {
			if (MissList[i] == misid) {
				k = i;
			}
		}
		if (k != -1) {
			if (k == MissCnt - 1) {
				MissList[k] = 0;
				MissCnt--;
			} else {
				MissCnt--;
				for (i = k; i < MissCnt; i++) {
					MissList[i] = MissList[i + 1];
				}
			}
		}
	}

	public void ChkMiss(int type, int val) {
		int i, k;

		// Passes an event to every active mission of matching type; val is the object of the
		// event.
		for (i = 0; i < MissCnt; i++) {
			k = MissList[i];
			if (MissSys.GetMissType(k) == type) {
				switch (type) {
				// Type 0 counts defeats of character type val and completes once the count
				// (Data[k][8]) reaches the target (Data[k][7]).
				case 0:
					if (MissSys.GetMissObject(k) == val) {
						MissSys.AddMissCompleteCnt(k, 1);
					}
					if (MissSys.Data[k][8] >= MissSys.Data[k][7]) {
						MissSys.MisComplete(k);
					}

					break;
				// Type 1 sets its count from the items held, completing when there are enough and
				// staying accepted otherwise; Update calls it every tick.
				case 1:
					int ob = MissSys.GetMissObject(k);

					ob = Role.Item.GetItemCnt(ob);
					MissSys.SetMissCompleteCnt(k, ob);

					if (MissSys.Data[k][8] >= MissSys.Data[k][7]) {
						MissSys.MisComplete(k);
					} else {
						MissSys.MisAccept(k);
					}
					break;
				// Type 2 completes on speaking to SID val.
				case 2:
					ob = MissSys.GetMissObject(k);
					if (ob == val) {
						MissSys.SetMissCompleteCnt(k, 1);

						MissSys.MisComplete(k);
					}
					break;
				case 4:
					ob = MissSys.GetMissObject(k);

					if (ob == val) {
						MissSys.SetMissCompleteCnt(k, 1);
						MissSys.MisComplete(k);
					}
					break;
				// Type 5 completes on entering scene val; type 4 is checked after battles of mode
				// 1; type 3 is not handled.
				case 5:
					ob = MissSys.GetMissObject(k);
					if (ob == val) {
						MissSys.SetMissCompleteCnt(k, 1);
						MissSys.MisComplete(k);
					}
					break;

				}
			}
		}
	}

	private int GetMissByNpc(int id) {
		// Returns the position in MissList, not the mission id, of the first mission whose result
		// character is id, or -1.
		int i;
		for (i = 0; i < MissCnt; i++) {
			if (MissSys.GetMissResultNpc(MissList[i]) == id)
				return i;
		}
		return -1;
	}

	// 任务奖励
	public void MisRewards(int misid, GTMMan man) {
		// Grants a mission's experience, money and item rewards to man and adds 10 to
		// SaveHead.fGame[8].
		if (misid > MissSys.Cnt || misid < 0)
			return;

		if (MissSys.Data[misid][9] > 0) {
			AddExpRole(man, MissSys.Data[misid][9]);
			GUI.TipString(GTR.strGetExp + String.valueOf(MissSys.Data[misid][9]));
		}
		if (MissSys.Data[misid][10] > 0) {
			AddMoney(MissSys.Data[misid][10]);
			GUI.TipString(GTR.strGetGold + String.valueOf(MissSys.Data[misid][10]));
		}
		if (MissSys.Data[misid][11] > 0) {
			man.Item.AddItem(MissSys.Data[misid][11], MissSys.Data[misid][12]);
			GUI.TipString(GTR.strGetItem + GTR.ItemName[MissSys.Data[misid][11]]);
		}
		// A positive column 13 activates a follow-up mission.
		if (MissSys.Data[misid][13] > 0) {
			MissSys.MisActive(MissSys.Data[misid][13]);
		}
		// Collection missions take away the collected items: Data[6] is the item and Data[7] the
		// count.
		if (MissSys.GetMissType(misid) == 1) {
			man.Item.DecItem(MissSys.Data[misid][6], MissSys.Data[misid][7]);
		}
		GTCGame.SaveHead.fGame[8] += 10;
	}

	// *****************************************************
	// **************************** [任务]
	// *****************************<<<

	public void Update() {
		// 屏幕
		if (Script.SptViewF > 0) {
			// X
			if (Script.SptViewX > OX) {
				// A script camera pan moves 4 pixels per frame on each axis and snaps when closer
				// than 4; for example 100 toward 110 goes 104, 108, 110.
				OX += 4;
			} else if (Script.SptViewX < OX)
				OX -= 4;
			// Y
			if (Script.SptViewY > OY) {
				OY += 4;
			} else if (Script.SptViewY < OY)
				OY -= 4;

			if (GUI.GtsAbs(Script.SptViewX - OX) < 4)
				OX = Script.SptViewX;
			if (GUI.GtsAbs(Script.SptViewY - OY) < 4)
				OY = Script.SptViewY;
			if (OX == Script.SptViewX && OY == Script.SptViewY) {
				Script.SptViewF = 0;
			}
		} else if (Script.fViewNpc > 0) {
			// Otherwise the camera follows the character a script names, or else the player.
			SetScreen(Script.fViewNpc);
		} else {
			SetScreen();
		}

		// Counts down the guard that makes DoOK ignore presses.
		if (GTR.SptActiveBuff > 0)
			GTR.SptActiveBuff--;

		// Script results 2 to 6 start a battle against EvtNpcSid in modes 3, 1, 2, 4 and 5 and
		// return at once, so nothing else updates in that frame.
		switch (Script.RunScript(this)) {
		case 1:
			gm.SetGameState((short) 2); // 恢复游戏，必要
			break;
		case 2:
			WarIsStart(Man[EvtNpcSid], 3);
			gm.SetGameState((short) 19);
			return;
		case 3:
			WarIsStart(Man[EvtNpcSid], 1);
			gm.SetGameState((short) 19);
			return;
		case 4:
			WarIsStart(Man[EvtNpcSid], 2);
			gm.SetGameState((short) 19);
			return;
		case 5:
			WarIsStart(Man[EvtNpcSid], 4);
			gm.SetGameState((short) 19);
			return;
		case 6:
			WarIsStart(Man[EvtNpcSid], 5); // 功夫比武
			gm.SetGameState((short) 19);
			return;
		case 17:
			gm.SetGameState((short) 35); // 显示大帧
			break;
		default:
			break;
		}

		// The player is updated only while standing in the loaded scene.
		if (Role.Info[3] == SenceNow) {
			UpdateRole();
		}
		int i;
		// Every character is visited each frame; dead ones tick toward revival even when in
		// another scene.
		for (i = 1; i < NpcCnt; i++) {
			if (Man[i] != null) {
				if (Man[i].Info[13] == 0) {
					// 复活
					RelifeNpc(Man[i]);
				} else if (Man[i].Info[23] != 0 && Man[i] != Role) {

					// 采集点恢复
					if (Man[i].Info[16] == 7 && Man[i].Info[7] == 1) {
						// A spent gathering point is restored after 8000 ticks.
						if (Man[i].Info[8] < 8000) {
							Man[i].Info[8]++;
						} else {
							Man[i].Info[7] = 0;
							Man[i].Info[8] = 0;
							Man[i].npcAnimObj.StartAction(0);
						}
					}

					// AI
					if (Man[i].Info[3] == SenceNow) {
						// Classes 1, 3 and 4 run movement AI; class 7 plays the action named by
						// its state and other visible classes just loop their animation.
						switch (Man[i].Info[16]) {
						case 1:
						case 3:
						case 4:
							UpdateNpc(Man[i]);
							break;
						case 7:
							if (Man[i].Info[7] != Man[i].npcAnimObj
									.getAnimation()) {
								Man[i].npcAnimObj.StartAction(Man[i].Info[7]);
							}
							Man[i].npcAnimObj.RunActionLoop();
							break;
						default:
							Man[i].npcAnimObj.RunActionLoop();
							break;
						}
					}

				}
			}
		}

		if (!Script.IsRun()) {
			// 时间增长
			GTR.ScritpTck++;
			// Every 100 ticks without a running script, a time-triggered script may start.
			if (GTR.ScritpTck >= 100) {
				i = Script.GetSptByTime(this);
				if (i > 0) {
					Role.Info[14] = 0;
					Role.Info[15] = 0;
					Script.ActiveScript(this, i);
				}
				GTR.ScritpTck = 0;
			}
			// 日期
			i = GTime.Month;
			GTime.goTick();
			if (GTime.Month != i) {
				// A new month may start a script keyed by year * 10 + month; for example year 174,
				// month 5 gives 1745.
				i = Script.GetSptByDate(this, GTime.Year * 10 + GTime.Month);
				if (i > 0) {
					Role.Info[14] = 0;
					Role.Info[15] = 0;
					Script.ActiveScript(this, i);
				}
			}
			// 技能
			if (GTR.LevupFlag == 1) {
				// A pending level-up opens state 15 once no script is running.
				GTR.LevupFlag = 0;
				GTR.LevupManSID = Role.Info[0];
				gm.SetGameState((short) 15);

			}
			// 任务
			ChkMiss(1, 0); // Tick
		}
	}

	/**
	 * Runs the player's script move, applies movement, then reads the direction keys unless a
	 * script or auto-walk controls the player, and handles periodic regeneration.
	 */
	public void UpdateRole() {
		// 脚本
		if ((Role.ScriptF[0] != 0) || !Script.IsRun()) {
			// 脚本
			RunScript(Role);
		} else {
			return;
		}

		// Movement runs before input so this frame's step uses last frame's direction and speed.
		FrameStartRole();

		// Keys are ignored while a script runs or a path is being walked.
		if (Script.IsRun() || Role.AutoWalk == 1) {
			return;
		}

		// 角色
		if (Role.Info[14] != 4 && Role.Info[14] != 5) {
			// Keys are checked in the order up, down, left, right, so only one direction is taken
			// per frame.
			if (GTR.KeyU == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, 0);
			} else if (GTR.KeyD == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, 1);
			} else if (GTR.KeyL == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, 2);
			} else if (GTR.KeyR == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, 3);
			} else {
				DoIdle(Role);
			}
		}
		FrameEnd(Role);

		// 定时回复
		int tick = 40 - Role.SKLev[33];
		// Regeneration fires when the tick count modulo 40 minus skill 33 equals 5; for example
		// skill 10 gives every 30 ticks.
		if (5 == GTR.tickcnt % tick) {
			int idx;
			// 先回复士兵的
			for (idx = 0; idx < Role.ArmyCnt; idx++) {
				if (Role.Army[idx][4] < Role.Army[idx][5])
					Role.Army[idx][4]++;
			}
			// 再回队友的
			for (idx = 1; idx < Role.PartnerCnt; idx++) {
				// Partners start at index 1 because slot 0 is the player; each gains 1 life and 1
				// mana per tick until full.
				if (Role.Partner[idx].Data[34] < Role.Partner[idx].Data[44]) {
					Role.Partner[idx].Data[34]++;
				}
				if (Role.Partner[idx].Data[35] < Role.Partner[idx].Data[45]) {
					Role.Partner[idx].Data[35]++;
				}
			}
		}
	}

	/**
	 * Moves an NPC by its own speed Data[18], starts a battle when a hostile one steps onto the
	 * player, and picks a new behaviour whenever its animation finishes.
	 */
	private void UpdateNpc(GTMMan man) {
		if ((man.ScriptF[0] != 0) || !Script.IsRun()) {
			RunScript(man);
		} else {
			return;
		}

		int Spd, w, h, ox, oy, ux, uy, dis;
		// NPCs move by their base speed, not by Info[15] as the player does.
		Spd = man.Data[18];
		w = MapWidth;
		h = MapHeight;
		ox = man.Info[11];
		oy = man.Info[12];

		man.npcAnimObj.RunAction();
		int n;
		// 运动
		if (man.Info[14] == 1) {
			switch (man.Info[5]) {
			case 0:
				ox = man.Info[11];
				oy = man.Info[12] - Spd;
				break;
			case 1:
				ox = man.Info[11];
				oy = man.Info[12] + Spd;
				break;
			case 2:
				ox = man.Info[11] - Spd;
				oy = man.Info[12];
				break;
			case 3:
				ox = man.Info[11] + Spd;
				oy = man.Info[12];
				break;
			default:
				break;
			}
			// Leaving the map or being blocked stops the animation, which makes the code below
			// choose a new behaviour this frame.
			if (ox < 0 || ox >= w || oy < 0 || oy >= h) {
				man.npcAnimObj.RunFlag = false;
			} else {
				// 无阻挡
				ux = ox / UnitWSize;
				uy = oy / UnitHSize;

				// 人物碰撞
				if (Role.Info[1] == ux && Role.Info[2] == uy
						&& GTR.PowerDef[man.Data[2]][6] > 0) {
					// Hostile NPCs start a battle in mode 3 on touching the player's tile.
					WarIsStart(man, 3);
					gm.SetGameState((short) 19);
				} else if ((MapNpc[uy][ux] != 0 && MapNpc[uy][ux] != man.Info[0])
						|| Map[4][uy][ux] != 0) {
					// Any nonzero layer-4 value or another occupant blocks the tile.
					man.npcAnimObj.RunFlag = false;
				} else {

					man.Info[11] = ox;
					man.Info[12] = oy;
					man.npcAnimObj.SetXY(ox, oy);
					// The old tile is released only if it still holds this SID before the new one
					// is taken.
					if (MapNpc[man.Info[2]][man.Info[1]] == man.Info[0]) {
						MapNpc[man.Info[2]][man.Info[1]] = 0;
					}
					MapNpc[uy][ux] = man.Info[0];
					man.Info[1] = ux;
					man.Info[2] = uy;
					man.Info[11] = ox;
					man.Info[12] = oy;

				}
			}
		}
		// 终止否
		if (Script.IsRun() || man.npcAnimObj.RunFlag != false) {
			// Behaviour is chosen only when no script runs and the animation has finished.
			return;
		}

		// Info[8] selects the behaviour: 1 walks left or right, 2 up or down, 3 stands still,
		// anything else wanders.
		switch (man.Info[8]) {
		case 1: // 左右移动
			// Of the five values 0 to 4, 2 stands and the others split evenly between the two
			// directions.
			n = GUI.GtsRandom(5);
			dis = 0;
			if (n == 2) {
				man.Info[14] = 0;
			} else if (n < 2) {
				man.Info[14] = 1;
				man.Info[5] = 2;
			} else if (n > 2) {
				man.Info[14] = 1;
				man.Info[5] = 3;
			}
			man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
			break;
		case 2: // 上下移动
			n = GUI.GtsRandom(5);
			dis = 0;
			if (n == 2) {
				man.Info[14] = 0;
			} else if (n < 2) {
				man.Info[14] = 1;
				man.Info[5] = 0;
			} else if (n > 2) {
				man.Info[14] = 1;
				man.Info[5] = 1;
			}
			man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
			break;
		case 3: // 原地不动
			man.Info[14] = 0;
			man.Info[15] = 0;
			dis = 0;
			man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
			break;
		default: // 乱动
			// Of the eight values 0 to 7, 0 to 3 walk in that direction and 4 to 7 stand, so a
			// wanderer stands half the time.
			n = GUI.GtsRandom(8);
			// 智能距离
			dis = GTR.PowerDef[man.Data[2]][6] << 2;
			if (n > 3) {
				man.Info[14] = 0;
			} else {
				man.Info[14] = 1;
				man.Info[5] = n;
			}
			man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
			// Class 2 always ends facing down while standing.
			if (man.Info[16] == 2) {
				man.Info[14] = 0;
				man.Info[5] = 1;
				man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
			}
		}

		// 智能 默认状态否
		if (GTR.PowerDef[man.Data[2]][6] > 0) {
			// Hostile characters within range turn toward the player and walk at their base speed.
			if (GetDisMan(man, Role) < dis + 120) {
				man.Info[5] = GetTowardEasy(man.Info[1], man.Info[2],
						Role.Info[1], Role.Info[2]);
				man.Info[14] = 1;
				man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[5]]);
				man.Info[15] = man.Data[18];
			}
		}
	}

	/**
	 * Sum of the horizontal and vertical pixel distances.
	 */
	public int GetDisMan(GTMMan man1, GTMMan man2) {
		int dx = GUI.GtsAbs(man1.Info[11] - man2.Info[11]);
		int dy = GUI.GtsAbs(man1.Info[12] - man2.Info[12]);
		return (dx + dy);
	}

	// *****************************************************
	// **************************** [商店]
	// *****************************>>>

	public void TradeFlash() {
		// 武器
		ShopWeapon.ClearAll();
		// Clears and restocks the three shops; each CreateItems call adds generated goods, and the
		// general store also gets three each of items 43 and 42.
		ShopWeapon.CreateItems(3, 0, 8, 2);
		ShopWeapon.CreateItems(4, 0, 1, 2);
		// 药品
		ShopMedic.ClearAll();
		ShopMedic.CreateItems(2, 3, 10, 2);
		// 杂货
		ShopOther.ClearAll();
		ShopOther.CreateItems(2, 1, 3, 8);
		ShopOther.CreateItems(2, 2, 3, 8);
		ShopOther.AddItem(43, 3);
		ShopOther.AddItem(42, 3);
	}

	public void TradeStart(int ty) {
		// Opens the buy screen for shop ty (1 weapons, 2 medicine, 3 general) with the player's
		// pack and money.
		GTR.TradeType = ty;
		GTR.TradeStep = 0;
		switch (ty) {
		case 1: // 武器
			trade.CreateBuy(ShopWeapon, Role.Item, 0, RoleMoney, 0, 0);
			gm.SetGameState((short) 25);
			break;
		case 2: // 药品
			trade.CreateBuy(ShopMedic, Role.Item, 0, RoleMoney, 0, 0);
			gm.SetGameState((short) 25);
			break;
		case 3: // 杂货
			trade.CreateBuy(ShopOther, Role.Item, 0, RoleMoney, 0, 0);
			gm.SetGameState((short) 25);
			break;
		}

		// Shows the note for the first shop item; for other ty values the trade object keeps its
		// previous contents.
		GetItemNote(trade.Item[0].GetItemID(0), 0);

	}

	// 技能界面请求
	public void WeaponMakeStart() {
		// Builds the smithing recipe list, which grows with skill 3 from level 1 to 8; other
		// levels keep the previous list.
		switch (Role.SKLev[3]) {
		case 1:
			GTR.SKillItem = new int[] { 73, 81, 86, 91, 96, 93 };
			break;
		case 2:
			GTR.SKillItem = new int[] { 73, 74, 81, 82, 86, 87, 91, 96, 97, 93 };
			break;
		case 3:
			GTR.SKillItem = new int[] { 73, 74, 75, 81, 82, 86, 87, 91, 92, 96,
					97, 98, 93 };
			break;
		case 4:
			GTR.SKillItem = new int[] { 73, 74, 75, 76, 81, 82, 83, 86, 87, 88,
					91, 92, 96, 97, 98, 99, 93 };
			break;
		case 5:
			GTR.SKillItem = new int[] { 73, 74, 75, 76, 77, 81, 82, 83, 84, 86,
					87, 88, 89, 91, 92, 96, 97, 98, 99, 93 };
			break;
		case 6:
			GTR.SKillItem = new int[] { 73, 74, 75, 76, 77, 78, 81, 82, 83, 84,
					86, 87, 88, 89, 91, 92, 96, 97, 98, 99, 100, 93 };
			break;
		case 7:
			GTR.SKillItem = new int[] { 73, 74, 75, 76, 77, 78, 81, 82, 83, 84,
					85, 86, 87, 88, 89, 90, 91, 92, 96, 97, 98, 99, 100, 93 };
			break;
		case 8:
			GTR.SKillItem = new int[] { 73, 74, 75, 76, 77, 78, 79, 81, 82, 83,
					84, 85, 86, 87, 88, 89, 90, 91, 92, 96, 97, 98, 99, 100,
					93 };
			break;
		}
		// Names are built in the same order as the list so both can be indexed by GTR.SKillInd.
		GTR.StrSKillItem = new String[GTR.SKillItem.length];
		for (int i = 0; i < GTR.SKillItem.length; i++)
			GTR.StrSKillItem[i] = GTR.ItemName[GTR.SKillItem[i]];
		gm.SetGameState((short) 28);
		SkillLoadInfo();
		GTR.SKillMKID = 1;

	}

	public int WeaponLevupStart() {
		// Lists inventory slots whose column 3 value is below column 4 for upgrading, and returns
		// how many; with none it returns 0 without changing state.
		int cnt = 0;
		int i, k;
		for (i = 0; i < Role.Item.Data.length; i++) {
			if (Role.Item.Data[i][3] < Role.Item.Data[i][4])
				cnt++;
		}
		if (cnt == 0)
			return 0;
		GTR.StrSKillItem = new String[cnt];
		GTR.SKillItem = new int[cnt];
		k = 0;
		for (i = 0; i < Role.Item.Data.length; i++) {
			if (Role.Item.Data[i][3] < Role.Item.Data[i][4]) {
				// In this mode the list holds inventory slots, not item ids, which SkillLoadInfo
				// tells apart by game state 29.
				GTR.SKillItem[k] = i;
				GTR.StrSKillItem[k] = GTR.ItemName[Role.Item.Data[i][0]];
				k++;
			}
			if (k == cnt)
				break;
		}

		gm.SetGameState((short) 29);
		SkillLoadInfo();
		GTR.SKillMKID = 2;
		return cnt;
	}

	public void MedicMakeStart() {
		int i;
		// Builds the medicine recipe list from skill 1, counting levels above 8 as 8; level 0
		// keeps the previous list.
		i = Role.SKLev[1];
		if (i > 8)
			i = 8;
		switch (i) {
		case 1:
			GTR.SKillItem = new int[] { 32, 126, 127 };
			break;
		case 2:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129 };
			break;
		case 3:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129, 130, 131 };
			break;
		case 4:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129, 130, 131, 132 };
			break;
		case 5:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129, 130, 131, 132,
					133 };
			break;
		case 6:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129, 130, 131, 132,
					133, 134 };
			break;
		case 7:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129, 130, 131, 132,
					133, 134, 135 };
			break;
		case 8:
			GTR.SKillItem = new int[] { 32, 126, 127, 128, 129, 130, 131, 132,
					133, 134, 135, 136 };
			break;
		}
		GTR.StrSKillItem = new String[GTR.SKillItem.length];
		for (i = 0; i < GTR.SKillItem.length; i++) {
			GTR.StrSKillItem[i] = GTR.ItemName[GTR.SKillItem[i]];
		}
		gm.SetGameState((short) 30);
		SkillLoadInfo();
		GTR.SKillMKID = 3;

	}

	public void SkillLoadInfo() {
		// Fills GTR.SKillMKInfo for the selected entry: 0 material, 1 needed, 2 held, 3 to 5
		// cleared, 6 product id, 7 list entry, and for upgrades 8 and 9 the item's column 3 and 4
		// values.
		int ind = GTR.SKillItem[GTR.SKillInd];
		int hcnt1;
		int id;
		// In state 29 the list entry is an inventory slot, so the item id is read from it.
		if (gm.GameState == 29) {
			id = Role.Item.Data[ind][0];
		} else {
			id = ind;
		}
		// 主材料
		int sc1 = GTR.ItemDef[id][10];
		int cnt1 = GTR.ItemDef[id][11];
		// Upgrading needs half the material, rounded down: 5 becomes 2.
		if (gm.GameState == 29)
			cnt1 /= 2; // 一半材料
		hcnt1 = Role.Item.GetItemCnt(sc1);
		GTR.strSkillMake3 = String.valueOf(cnt1) + GTR.ItemName[sc1];
		GTR.strSkillMake4 = String.valueOf(hcnt1) + GTR.ItemName[sc1];
		if (hcnt1 < cnt1) {
			GTR.strSkillMake5 = GTR.strSkillMKTip1;
		} else {
			GTR.strSkillMake5 = GTR.strSkillMKTip2;
		}
		GTR.SKillMKInfo[0] = sc1;
		GTR.SKillMKInfo[1] = cnt1;
		GTR.SKillMKInfo[2] = hcnt1;
		// 次主材料
		GTR.SKillMKInfo[3] = 0;
		GTR.SKillMKInfo[4] = 0;
		GTR.SKillMKInfo[5] = 0;
		// 产物
		GTR.SKillMKInfo[6] = id;
		GTR.SKillMKInfo[7] = ind;
		if (gm.GameState == 29) {
			GTR.SKillMKInfo[8] = Role.Item.Data[ind][3];
			GTR.SKillMKInfo[9] = Role.Item.Data[ind][4];
		}
	}

	public void SKillMakeStart() {
		// Checks materials and, for upgrades, that skill 8 reaches the item's current value and
		// that the item is below its limit, then starts the 80-frame animation; any failure
		// returns the state to 0.
		if (GTR.SKillMKState == 1) {
			if (GTR.SKillMKInfo[1] > GTR.SKillMKInfo[2]) {
				// 数量不足
				GUI.TipString(GTR.strSkillMKTip1);
				GTR.SKillMKState = 0;
			} else {
				// 武功水平
				if (GTR.SKillMKID == 2) {
					if (Role.SKLev[8] < GTR.SKillMKInfo[8]) {
						GUI.TipString(GTR.strSkillMKTip3);
						GTR.SKillMKState = 0;
						return;
					}
					if (GTR.SKillMKInfo[8] >= GTR.SKillMKInfo[9]) {
						GUI.TipString(GTR.strSkillMKTip4);
						GTR.SKillMKState = 0;
						return;
					}
				}
				// 动画
				GTR.SKillAnimTime = 0;
				GTR.AnimSkillObj[GTR.SKillMKID].StartAction(0);
				GTR.AnimSkillObj[GTR.SKillMKID].SetXY(GTR.scWidth / 2,
						GTR.scHeight / 2);
				GTR.SKillMKState = 2;
			}
		}
	}

	public void SKillMakeRun() {
		// Plays the animation in state 2 and after 80 frames applies the result in state 3.
		if (GTR.SKillMKState == 2) {
			GTR.SKillAnimTime++;

			GTR.AnimSkillObj[GTR.SKillMKID].RunActionLoop();

			if (GTR.SKillAnimTime == 80) {
				GTR.SKillMKState = 3;
			}
		}
		// Materials are taken only now, after the animation, so nothing is spent if the screen is
		// left early.
		if (GTR.SKillMKState == 3) {
			// 制造成功
			switch (GTR.SKillMKID) {
			case 1: // 装备
				Role.Item.DecItem(GTR.SKillMKInfo[0], GTR.SKillMKInfo[1]);
				Role.Item.AddItem(GTR.SKillMKInfo[6]);
				GUI.TipStringBig("装备制造成功！已放入背包");
				// 成就
				GTR.CntMakeWeap++;
				GTR.TechFlag[4] = 1;
				break;
			case 2: // 强化
				// Upgrading raises the item in slot SKillMKInfo[7] first, then takes the
				// materials.
				Role.Item.ItemUpLev(GTR.SKillMKInfo[7]);
				Role.Item.DecItem(GTR.SKillMKInfo[0], GTR.SKillMKInfo[1]);
				GUI.TipStringBig("强化装备成功！");
				// 成就
				GTR.CntWeapLevup++;
				GTR.TechFlag[5] = 1;
				break;
			case 3: // 药品
				Role.Item.DecItem(GTR.SKillMKInfo[0], GTR.SKillMKInfo[1]);
				Role.Item.AddItem(GTR.SKillMKInfo[6], 1);
				GUI.TipStringBig("药品制造成功！已放入背包");
				// 成就
				GTR.CntMakeMedic++;
				GTR.TechFlag[6] = 1;
				break;
			}
			// The game then moves to state 18; SKillMKState stays 3.
			GTR.SKillAnimTime = 0;
			gm.SetGameState((short) 18);

		}
	}

	// *****************************************************
	// **************************** [商店]
	// *****************************<<<

	public void GetItemNote(int id, int moneyF) {
		// Sets the two note lines for item id; an id below 1 clears them. moneyF 0 shows the gold
		// price from column 5, otherwise the other currency from column 12.
		if (id < 1) {
			GTR.StrItemNote1 = null;
			GTR.StrItemNote2 = null;
		} else {
			if (moneyF == 0) {
				GTR.StrItemNote1 = GTR.ItemName[id] + ",金币："
						+ String.valueOf(GTR.ItemDef[id][5]);
			} else {
				GTR.StrItemNote1 = GTR.ItemName[id] + ",乐币："
						+ String.valueOf(GTR.ItemDef[id][12]);
			}
			GTR.StrItemNote2 = GTR.ItemNote[id];
		}
	}

	public void EquipItem(GTMMan man, int ind, int sets) {
		// Equips the item in slot ind and records the chosen equipment slot in its column 8 so
		// EquipSet can rebuild Equip; the caller must run SetFinalValue afterwards.
		GTMItem item = man.Item;
		int i, k;
		int flag = item.Data[ind][1];

		// 先卸下该物品
		for (i = 0; i < man.Equip.length; i++) {
			// First unequips the item from any slot, so equipping to a new place never leaves two
			// slots pointing at it.
			if (man.Equip[i] == ind)
				man.Equip[i] = -1;
		}

		// 1 - 9 武器、防具
		if (flag > 30 && flag < 40) {
			// Categories 31 to 39 go to slot category - 30; for example 35 goes to slot 5, and the
			// item already there loses its mark.
			k = flag - 30;
			// 1-9
			i = man.Equip[k];
			if (i >= 0) {
				if (item.Data[i][8] > 0)
					item.Data[i][8] = 0;
			}
			item.Data[ind][8] = k;
			man.Equip[k] = ind;

		}
		// 手持武器
		if (flag > 40 && flag < 50) {
			// Categories 41 to 49 go to hand slot 10 + sets; other categories end unequipped.
			k = sets + 10;
			i = man.Equip[k];
			if (i >= 0) {
				if (item.Data[i][8] > 0)
					item.Data[i][8] = 0;
			}
			item.Data[ind][8] = k;
			man.Equip[k] = ind;
		}
	}

	public void EquipSet() {
		// Rebuilds Role.Equip from each held item's column 8 mark, then recomputes stats.
		int i, k;
		for (i = 0; i < Role.Equip.length; i++) {
			Role.Equip[i] = -1;
		}
		GTMItem item = Role.Item;

		for (i = 0; i < item.Cnt; i++) {
			k = item.Data[i][8];
			if (k > 0)
				Role.Equip[k] = i;
		}
		SetFinalValue(Role);
	}

	public void EquipToWeapType(GTMMan man) {
		// Lists the weapon combinations offered by the four hand slots as rows of kind, first slot
		// and second slot, and recomputes arrows and horse power for the player.
		int ty;
		man.WeapType = new int[20][3];
		man.WeapTypeCnt = 0;
		int L[] = new int[4];
		int i, k;
		// 00 单刀： 41 01 双刀： 41 02 刀盾： 41 44 03 双枪 ： 42 42 04 拔刀枪： 42 45
		// 05 弓箭 ： 43 47

		// 取出
		for (i = 0; i < L.length; i++) {
			// L is a working copy of hand slots 10 to 13; entries set to -1 are skipped.
			L[i] = man.Equip[i + 10];
		}

		// 单刀 枪 弓 直接增加
		for (i = 0; i < L.length; i++) {
			// Each single blade, spear or bow is a combination of its own (kinds 0, 3 and 4),
			// counted before any pair.
			if (L[i] >= 0) {
				ty = man.Item.Data[L[i]][1];
				if (ty == 41 || ty == 42 || ty == 43) {
					if (ty == 41)
						man.WeapType[man.WeapTypeCnt][0] = 0;
					if (ty == 42)
						man.WeapType[man.WeapTypeCnt][0] = 3;
					if (ty == 43)
						man.WeapType[man.WeapTypeCnt][0] = 4;
					man.WeapType[man.WeapTypeCnt][1] = L[i];
					man.WeapType[man.WeapTypeCnt][2] = -1;
					man.WeapTypeCnt++;

				}
			}
		}

		// 01 双刀： 41 + 41
		for (i = 0; i < L.length; i++) {
			// Two blades with the same item id form a pair (kind 1); both are marked used so each
			// blade pairs once.
			if (L[i] >= 0) {
				if (man.Item.Data[L[i]][1] == 41) {
					for (k = 0; k < L.length; k++) {
						if ((L[k] >= 0)
								&& (man.Item.Data[L[k]][1] == 41)
								&& (i != k)
								&& man.Item.Data[L[k]][0] == man.Item.Data[L[i]][0]) {
							man.WeapType[man.WeapTypeCnt][0] = 1;
							man.WeapType[man.WeapTypeCnt][1] = L[i];
							man.WeapType[man.WeapTypeCnt][2] = L[k];
							man.WeapTypeCnt++;
							L[i] = -1;
							L[k] = -1;
							break;
						}
					}
				}
			}
		}

		// 02 刀盾： 41 + 44
		for (i = 0; i < L.length; i++) {
			// L is refilled so blades used in a pair can still pair with a shield.
			L[i] = man.Equip[i + 10];
		}
		// Every blade and shield pairing is listed (kind 2); the 20 rows of WeapType bound the
		// total.
		for (i = 0; i < L.length; i++) {
			if (L[i] >= 0) {
				if (man.Item.Data[L[i]][1] == 41) {
					for (k = 0; k < L.length; k++) {
						if (L[k] >= 0) {
							if (man.Item.Data[L[k]][1] == 44) {
								man.WeapType[man.WeapTypeCnt][0] = 2;
								man.WeapType[man.WeapTypeCnt][1] = L[i];
								man.WeapType[man.WeapTypeCnt][2] = L[k];
								man.WeapTypeCnt++;
							}
						}
					}
				}
			}
		}

		// 箭
		GTR.ArrowCnt = 0;
		// Arrow count is the sum of column 6 of every category 47 item in hand.
		for (i = 0; i < L.length; i++) {
			if (L[i] >= 0) {
				if (man.Item.Data[L[i]][1] == 47) {
					GTR.ArrowCnt += man.Item.Data[L[i]][6];
				}
			}
		}
		// 马力
		if (man == Role) {
			GTR.HorsePower = 0;
			GTR.HorsePowerMax = 0;
			GTR.HorsePowerLev = 0;
			// A mount in slot 7 sets the horse level from its column 3, capped at 3; the maximum
			// is level times 1000 and the current value starts at 1000.
			if (man.Equip[7] >= 0) {
				GTR.HorsePowerLev = man.Item.Data[man.Equip[7]][3];
				if (GTR.HorsePowerLev > 3)
					GTR.HorsePowerLev = 3;
				GTR.HorsePowerMax = GTR.HorsePowerLev * 1000;
				GTR.HorsePower = 1000;
			}
		}
		man.WeapTypeSel = 0;
		// 诊断
		System.out.print("\n 武器组合,数量");
		// Prints the combinations to standard output.
		System.out.print(man.WeapTypeCnt);
		System.out.print("\n");
		for (i = 0; i < man.WeapTypeCnt; i++) {
			System.out.print(i);
			System.out.print("=");
			System.out.print(man.WeapType[i][0]);
			System.out.print(",");
			System.out.print(man.WeapType[i][1]);
			System.out.print(",");
			System.out.print(man.WeapType[i][2]);
			System.out.print("\n");
		}
	}

	// *****************************************************
	// **************************** [战斗]
	// *****************************>>>

	public void WarIsStart(GTMMan manR, int warmode) {
		// Prepares and starts a battle against manR in the given mode, then starts battle music.
		SetArmyEasy(manR);
		// Modes 1 and 2 keep the armies as they are; other modes rebuild the opponent's army and
		// set both formations.
		if (warmode != 1 && warmode != 2) {
			manR.Army = new int[100][12];
			manR.ArmyCnt = 0; // 无军队

			// Characters with an army mode get up to four type and count groups from ArmyEasy;
			// others get one group from Info[9] and Info[10].
			if (manR.Data[24] != 0 && manR.ArmyEasy != null) {
				if (manR.ArmyEasy[3] > 0 && manR.ArmyEasy[4] > 0) {
					AddArmy(manR, manR.ArmyEasy[3], manR.ArmyEasy[4]);
				}
				if (manR.ArmyEasy[5] > 0 && manR.ArmyEasy[6] > 0) {
					AddArmy(manR, manR.ArmyEasy[5], manR.ArmyEasy[6]);
				}
				if (manR.ArmyEasy[7] > 0 && manR.ArmyEasy[8] > 0) {
					AddArmy(manR, manR.ArmyEasy[7], manR.ArmyEasy[8]);
				}
				if (manR.ArmyEasy[9] > 0 && manR.ArmyEasy[10] > 0) {
					AddArmy(manR, manR.ArmyEasy[9], manR.ArmyEasy[10]);
				}
				// The opponent uses the formation id from its army summary and is mirrored to the
				// right side.
				SetFormation(manR, manR.ArmyEasy[1], 1);
			} else {
				AddArmy(manR, manR.Info[9], manR.Info[10]);
				SetFormation(manR, 1, 1);
			}
			// The player keeps its chosen formation on the left.
			SetFormation(Role, Role.ArmyFmtID, 0);
		}
		// 武器组合的设置
		EquipToWeapType(Role);
		// Column 8 of the scene definition chooses the battlefield.
		War = new GTMSenceWarA(this, GTR.SenceDefine[SenceNow][8]);
		War.CreateMan(warmode, Role, manR);
		War.CreateSence();
		War.DoSwitchWeapType(War.Role);
		GTCGame.snd.PlayBmg(2);
	}

	public void WarIsEnd() {
		// Applies the battle result: the 20 outcome carries over life and mana and gives rewards,
		// the 30 outcome handles defeat; afterwards the battle data is dropped and scene music
		// resumes.
		if (GTR.WarFlg == 20) {
			// Life and mana are copied back from the battle values DataWar[9] and DataWar[11].
			War.Role.Data[34] = War.Role.DataWar[9];
			War.Role.Data[35] = War.Role.DataWar[11];
			AddExpRole(Role, War.WarPnt);
			// 脚本
			if (Script.IsRun()) {
				Script.EndScript(0);
			}
			// For modes other than 1, rewards go to partners, soldiers and money, the opponent is
			// removed, its power's hostility rises by 1 and morality rises by a third of the
			// points, for example 50 points add 16.
			if (GTMSenceWarA.WarMode != 1) {
				int idx;
				for (idx = 0; idx < Role.PartnerCnt; idx++) {
					Role.Partner[idx].Info[21]++;
				}
				for (idx = 1; idx < War.Role.PartnerCnt; idx++) {
					AddExp(War.Role.Partner[idx], War.WarPnt);
				}
				for (idx = 0; idx < War.Role.ArmyCnt; idx++) {
					War.Role.Army[idx][3] += War.WarPnt;
				}

				AddMoney(GTMSenceWarA.WarMoney);

				// 道德
				Role.Data[43] += (War.WarPnt / 3);

				// 除去单体
				ClearMan(War.Dr.Info[0]);
				// 兵
				War.ResetRoleArmyData();
				AddPowerAnimosity(War.Dr.Data[2], 1); // 敌对
				ChkMiss(0, War.Dr.Info[4]); // 击败 任务检测
				// 成就
				GTR.CntWarWin++;
				GTCGame.SaveHead.fGame[8]++;

				// A script may follow the battle, chosen by GTR.WarObjIndex.
				Script.ActiveScript(this,
						Script.GetSptByWar(this, GTR.WarObjIndex));

				gm.SetGameState((short) 18); // 恢复游戏，必要
			} else {
				// Mode 1 only reports the result to type 4 missions.
				ChkMiss(4, War.Dr.Info[4]); // 任务检测

				Script.ActiveScript(this,
						Script.GetSptByWar(this, GTR.WarObjIndex));

				gm.SetGameState((short) 18); // 恢复游戏，必要
			}
		} else if (GTR.WarFlg == 30) {
			// Defeat in mode 1 leaves the player with 1 life.
			if (GTMSenceWarA.WarMode == 1) {
				War.Role.Data[34] = 1;
				War.Role.Data[35] = War.Role.DataWar[11];
				Script.ActiveScript(this,
						Script.GetSptByWar(this, GTR.WarObjIndex));
				gm.SetGameState((short) 18); // 恢复游戏，必要
			} else {
				// 主角死亡检查
				GTR.CntWarLost++;
				// Otherwise defeat ends the game in state 31 unless a follow-up script exists, in
				// which case the army is restored and the script runs.
				int i = Script.GetSptByWar(this, GTR.WarObjIndex);
				if (i > 0) {
					// 兵力还原
					War.ResetRoleArmyData();
					Script.ActiveScript(this, i);
					gm.SetGameState((short) 18); // 恢复游戏，必要
				} else {
					// 游戏结束
					gm.SetGameState((short) 31); // 游戏失败
				}

			}
		}

		// The battle's data is released; War must not be used after this call.
		War.Dr.Army = null;
		War.Dr.DataWar = null;
		War.Role.DataWar = null;
		War.ManWar = null;
		// 动画
		War.AnimFree();
		War = null;
		System.gc();
		if (SenceNow == 1)
			GTCGame.snd.PlayBmg(1);
		else
			GTCGame.snd.PlayBmg(0);
	}

	// *****************************************************
	// **************************** [战斗]
	// *****************************<<<

	// *****************************************************
	// **************************** [场景]
	// *****************************>>>

	public void MoveView() {
		// Moves the drawn offset halfway toward the camera target each frame, for example 0 toward
		// 100 gives 50, 75, 87 and so on, then computes the visible tile range.
		if (GTR.SX != this.OX || GTR.SY != this.OY) {
			GTR.SX += (this.OX - GTR.SX) >> 1;
			GTR.SY += (this.OY - GTR.SY) >> 1;
		}
		// Tiles are clamped to 0 at the top-left, for a camera centred on a map smaller than the
		// view.
		CanvUnit[0] = GTR.SX / UnitWSize;
		if (CanvUnit[0] < 0)
			CanvUnit[0] = 0;
		CanvUnit[1] = GTR.SY / UnitHSize;
		if (CanvUnit[1] < 0)
			CanvUnit[1] = 0;
		// The end column rounds up so a partly visible tile is drawn; for example SX 30 and width
		// 240 end at 270 / 24 = 11, remainder 6, so 12.
		CanvUnit[2] = (GTR.SX + View[2]) / UnitWSize;
		if ((GTR.SX + View[2]) % UnitWSize != 0)
			CanvUnit[2]++;
		if (CanvUnit[2] > MapMaxUnitW)
			CanvUnit[2] = MapMaxUnitW;
		CanvUnit[3] = (GTR.SY + View[3]) / UnitHSize;
		if ((GTR.SY + View[3]) % UnitHSize != 0)
			CanvUnit[3]++;
		if (CanvUnit[3] > MapMaxUnitH)
			CanvUnit[3] = MapMaxUnitH;

	}

	// 置屏
	public void SetScreen(int ox, int oy) {
		// Centres the camera on a pixel and clamps it to the map.
		this.OX = ox - (View[2] >> 1);
		this.OY = oy - (View[3] >> 1);
		if (this.OX < View[0])
			this.OX = View[0];
		if (this.OX + View[2] > MapWidth)
			this.OX = MapWidth - View[2];
		if (this.OY < View[1])
			this.OY = View[1];
		if (this.OY + View[3] > MapHeight)
			this.OY = MapHeight - View[3];
		// When the map is narrower than the view the clamp leaves OX negative, and halving it
		// centres the map; for example width 192 and view 240 give -48, then -24.
		if (OX < 0)
			OX /= 2;
	}

	public void SetScreen(int sid) {
		// 视野
		SetScreen(Man[sid].Info[11], Man[sid].Info[12]);
	}

	public void SetScreen() {
		// 视野
		SetScreen(Role.Info[11], Role.Info[12]);
	}

	public void Draw() {

		// Clears the screen, draws the scene, weather, night shade for scenes whose column 9 is 1,
		// script output and the switch effect; exceptions are printed.
		try {

			GUI.CleanScreen(0);
			DrawSence();
			gm.Weather.Draw();
			if (GTR.SenceDefine[SenceNow][9] == 1)
				GUI.drawNight();
			if (Script.IsRun()) {
				Script.Draw(gm.ui);
			}
			
			// The switch effect runs for 20 frames after SwitchSence sets the counter to 1.
			if (GTR.ScrSwhCnt > 0) {
				GUI.drawStartEffect(GTR.ScrSwhCnt);
				GTR.ScrSwhCnt++;
				if (GTR.ScrSwhCnt > 20)
					GTR.ScrSwhCnt = 0;
			}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void DrawSence() {
		// Draws the scene in three passes: ground, characters from MapNpc, then overlays above the
		// characters, followed by the status panel, the scene name and the mission-complete image.
		try {

			int x, y, ind, xx, yy, i;
			// The camera and visible range are updated before anything is drawn.
			MoveView();

			// Column 7 of the scene definition chooses a background fill colour, or none.
			if (GTR.SenceDefine[SenceNow][7] == 1) {
				GUI.g.setColor(0xFF000000);
				GUI.g.fillRect(View[0], View[1], View[2], View[3]);
			} else if (GTR.SenceDefine[SenceNow][7] == 2) {
				GUI.g.setColor(0xFF6AA5E4);
				GUI.g.fillRect(View[0], View[1], View[2], View[3]);
			} else if (GTR.SenceDefine[SenceNow][7] == 3) {
				GUI.g.setColor(0xFFFF7373);
				GUI.g.fillRect(View[0], View[1], View[2], View[3]);
			}

			// 颠簸效果 闪屏效果
			if (GUI.ScrRock[0][0] > 0) {
				// A screen shake adds the current GUI.ScrRock offset to the drawn offset and
				// counts down.
				i = GUI.ScrRock[0][0];
				GTR.SX += GUI.ScrRock[i][0];
				GTR.SY += GUI.ScrRock[i][1];
				GUI.ScrRock[0][0]--;
			}

			// During a screen flash the tile layers are replaced by a plain colour for that frame;
			// characters are still drawn.
			if (GUI.ScrFlash[0] > 0) {
				i = GUI.ScrFlash[0];
				GUI.g.setColor(GUI.ScrFlash[i]);
				GUI.g.fillRect(View[0], View[1], View[2], View[3]);
				GUI.ScrFlash[0]--;
			}

			else {
				// 第一层 底层
				for (y = CanvUnit[1]; y < CanvUnit[3]; y++) {
					// Layers 0 and 1 are always drawn here; layers 2 and 3 are drawn below the
					// characters only on tiles with a nonzero layer-4 value.
					yy = UnitHSize * y - GTR.SY;
					for (x = CanvUnit[0]; x < CanvUnit[2]; x++) {
						xx = UnitWSize * x - GTR.SX;

						ind = Map[0][y][x] & 0xff;
						if (ind > 0) {
							GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
									InfoMapUnit[ind][1], UnitWSize, UnitHSize,
									0, xx, yy, 20);
						}
						ind = Map[1][y][x] & 0xff;
						if (ind > 0) {
							GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
									InfoMapUnit[ind][1], UnitWSize, UnitHSize,
									0, xx, yy, 20);
						}
						if ((Map[4][y][x] & 0xff) != 0) {
							ind = Map[2][y][x] & 0xff;
							if (ind > 0) {
								GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
										InfoMapUnit[ind][1], UnitWSize,
										UnitHSize, 0, xx, yy, 20);
							}

							ind = Map[3][y][x] & 0xff;
							if (ind > 0) {
								GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
										InfoMapUnit[ind][1], UnitWSize,
										UnitHSize, 0, xx, yy, 20);
							}
						}
					}
				}

			}

			// 第二层 人层
			for (y = CanvUnit[1]; y < CanvUnit[3]; y++) {
				// Characters are drawn tile by tile, row by row from the top, so lower ones
				// overlap higher ones.
				for (x = CanvUnit[0]; x < CanvUnit[2]; x++) {
					// Only live characters with the visible flag are drawn; classes 1 to 4 also
					// get a shadow.
					ind = MapNpc[y][x];
					if (ind >= 1) {
						if (Man[ind].Info[13] != 0) {
							if (Man[ind].Info[23] != 0) {
								if (IsAnimal(Man[ind])) {
									GUI.g.drawImage(GTR.ImgShadow,
											Man[ind].npcAnimObj.spx - GTR.SX,
											Man[ind].npcAnimObj.spy - GTR.SY, 3);
								}
								Man[ind].npcAnimObj.draw(GUI.g, GTR.SX, GTR.SY);
								// 动态
								if (IsAnimal(Man[ind])) {
									// Names are shown when Info[17] is 0: the player in blue,
									// hostility above 10 in red, above 0 in pink, otherwise with
									// colour -1.
									if (Man[ind].Info[17] == 0) {
										int col = -1;
										if (ind == Role.Info[0])
											col = 0xFF0596E9;
										else if (GTR.PowerDef[Man[ind].Data[2]][6] > 10) {
											col = 0xFFFF0303;
										} else if (GTR.PowerDef[Man[ind].Data[2]][6] > 0) {
											col = 0xFFFF7373;

										}
										GUI.drawStr(
												GTR.NpcName[Man[ind].Info[4]],
												Man[ind].Info[11]
														- GUI.fontWidth
														* 1
														- GTR.SX,
												Man[ind].Info[12] - 60
														- GTR.SY, col, 1);
									}
								}
							}
						}
					}
				}
			}

			// 第三层 遮盖层
			for (y = CanvUnit[1]; y < CanvUnit[3]; y++) {
				// Layers 2 and 3 are drawn again over the characters except on tiles whose layer-4
				// value is 1; tiles with values 2 to 7 get them in both passes.
				yy = UnitHSize * y - GTR.SY;
				for (x = CanvUnit[0]; x < CanvUnit[2]; x++) {
					if ((Map[4][y][x] & 0xff) == 1)
						continue;
					xx = UnitWSize * x - GTR.SX;

					ind = Map[2][y][x] & 0xff;
					if (ind > 0) {
						GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
								InfoMapUnit[ind][1], UnitWSize, UnitHSize, 0,
								xx, yy, 20);
					}
					ind = Map[3][y][x] & 0xff;
					if (ind > 0) {
						GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
								InfoMapUnit[ind][1], UnitWSize, UnitHSize, 0,
								xx, yy, 20);
					}
				}
			}

			if (!Script.IsRun()) {
				DrawRoleInfo(0, 0);
			}

			// The scene name box is shown while ShowSName counts down from the 30 set by
			// CreateSence.
			if (ShowSName > 0) {
				ShowSName--;
				GUI.drawView((GTR.scWidth - 120) / 2, 10, 120, 32);
				x = (GTR.scWidth - GUI
						.GetStrWidth(GTR.SenceName[SenceNow])) / 2;
				GUI.drawStr(GTR.SenceName[SenceNow], x, 14, 0xFF27EF00, 1);
			}
			// 任务完成
			if (MissXG > 0) {
				// The mission-complete image rises 4 pixels per frame as MissXG counts down; for
				// example MissXG 10 puts it 40 pixels below its final spot.
				GUI.g.drawImage(GTR.ImgMissCmp, GTR.scWidth / 2, GTR.scHeight / 2
						- 120 + MissXG * 4, 3);
				MissXG--;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void DrawRoleInfo(int x, int y) {

		// Draws the top text line and the player's life and mana bars under it; current values
		// above their maxima are clamped in Role.Data before drawing.
		GUI.DrawRegion(GUI.ImgDlgBG, 0, 0, GTR.scWidth, GUI.fontHeight, 0, 0);
		GUI.drawStr(GTR.strMainLine, 0, 0, 0xFFFFFFFF, 1);
		
		y = y + GUI.fontHeight;
		GUI.g.drawImage(GTR.ImgPadInfo, x, y, 0);
		if (Role.Data[34] > Role.Data[44]) {
			Role.Data[34] = Role.Data[44];
		}
		if (Role.Data[35] > Role.Data[45]) {
			Role.Data[35] = Role.Data[45];
		}
		GUI.drawLifeBar(GTR.ImgBarLife, x + 2, y + 3, Role.Data[34],
				Role.Data[44]);
		GUI
				.drawLifeBar(GTR.ImgBarMana, x + 2, y + 11, Role.Data[35],
						Role.Data[45]);
	}

	public void DrawMap() {
		// Draws the world map with a marker 3 pixels per tile: the player's own tile in scene 1,
		// otherwise the scene's world position from columns 4 and 5 when both are positive.
		int zoomX = 3, zoomY = 3;
		int x = 0, y = 0;
		x = MapX;
		y = MapY;

		GUI.CleanScreen(0);
		GUI.g.drawImage(GTR.ImgWorldMap, x, y, 0);

		if (SenceNow == 1) {
			GUI.g.drawImage(GTR.ImgObject, Role.Info[1] * zoomX + x - 4,
					Role.Info[2] * zoomY + y - 4, 0);
		} else {
			if (GTR.SenceDefine[SenceNow][4] > 0
					&& GTR.SenceDefine[SenceNow][5] > 0) {
				GUI.g.drawImage(GTR.ImgObject, GTR.SenceDefine[SenceNow][4]
						* zoomX + x - 4, GTR.SenceDefine[SenceNow][5] * zoomY + y - 4,
						0);
			}
		}

		GUI.g.drawImage(GTR.ImgClose, GTR.scWidth - GTR.ImgClose.getWidth(),
				0, 0);

	}

	// *****************************************************
	// **************************** [场景]
	// *****************************<<<

}
