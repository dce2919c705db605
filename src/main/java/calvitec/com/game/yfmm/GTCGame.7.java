package calvitec.com.game.yfmm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.loon.framework.android.game.core.store.RecordStore;

/**
 * Draws the trophy and formation screens and reads and writes the save records. Record 0 holds the
 * shared header and records 1 and up hold one game each.
 */
class GTCGame {

	public String[] SaveName;
	public static GSaveFileHead SaveHead;
	
	public GTMSence sm;
	public GTCUI ui;
	
	public void DrawMenuAchm(){
		int offx=GTR.scWidth/2,offy=GTR.scHeight/2;
		int[][] pos=ui.uiInfo[13].ShowArea;		//獎盃項目顯示座標
		ui.animUiLev[1].StartAction(13);
		ui.animUiLev[1].SetXY(offx,offy);
		ui.animUiLev[1].RunAction();
		ui.animUiLev[1].draw(GUI.g, 0, 0);
		
		
		// Trophies 1 to 35. Index 0 is not drawn. Each icon's source cell is laid out five per
		// row. For example, i=7 gives column 1, row 1, which is source (50,32).
		for(int i=1;i<36;i++){
			int x=((i-1)%5)*50,y=((i-1)/5)*32;
			// A zero flag draws from ImgAchm1, and any other value draws from ImgAchm0.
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
	

	/**
	 * Draws formation ind as 6-pixel cells. Column 5 of FormationList picks the pattern in Fmt.
	 */
	public void DrawFormationExample(int x,int y,int ind){
		int ID,fid=GTR.FormationList[ind][5];
		for(int i=0;i<GTR.Fmt[0].length;i++)
		for(int k=0;k<GTR.Fmt[0][0].length;k++){
			ID=GTR.Fmt[fid][i][k];
			if(ID!=0){
				// A positive column 6 replaces every terrain ID below 10 with that value. IDs 10
				// and up, which are troop positions, are kept.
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
	
	/**
	 * Draws a 15×15 grid with 15-pixel spacing. The 16-pixel tiles overlap by one pixel.
	 */
	public void DrawFormation(GTMMan man,int x,int y){
		int i,k,fh=15,fw=15,tx,ty;
		

		//地板
		for( i=0;i<fh;i++)
		for( k=0;k<fw;k++){
			GUI.DrawRegion(GTCUI.ImgUI, 71, 8, 16, 16, k*15+x, i*15+y);		//地板
		}
		
		//部隊
		for(int ind=0;ind<man.ArmyCnt;ind++){
			tx=man.Army[ind][1];
			ty=man.Army[ind][2];
			// A negative coordinate means the unit is not placed, so it is skipped.
			if(tx<0 ||ty<0){
				continue;
			}
			// Weapon types 1 to 5 map to icon columns 220 + 16×(type−1). Any other value draws
			// nothing.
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
	 * Writes game slot index (1 or more) as one positional record. gmLoad reads the fields back in
	 * exactly this order, and no lengths are stored for the fixed tables, so any added, removed or
	 * reordered field must be changed in both methods.
	 */
	public void gmSave(int index){
		int i,k,j;
		int n,n1;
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
			for( i=1;i<sm.NpcCnt;i++){
				if(sm.Man[i]==null){
					System.out.print("\n保存进度出错，NPC为空。SID：");
					System.out.print(i);
				}
				for( k=0;k<24;k++){
					dos.writeShort(sm.Man[i].Info[k]);		//#NPC個人資料
				}
				// gmLoad decides whether these eight ints follow by the same test on the restored
				// Info, so Info[21] must round-trip before this block is read.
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
			
			// Loading puts this block into the NPC found by the saved role ID, so the two match
			// only while the role sits in slot 19.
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
			
			n=sm.Man[i].Item.Cnt;							//#物品欄
			// Stored as one signed byte, so a count above 127 reads back negative and no items are
			// restored.
			dos.writeByte(n);
			for( k=0;k<n;k++){
				for( j=0;j<23;j++){
					dos.writeShort(sm.Man[i].Item.Data[k][j]);
				}
			}
			
			//Role資料
			dos.writeUTF(GTR.NpcName[sm.Role.Info[4]]);		//#主角名稱
			dos.writeInt(sm.RoleMoney);							//#主角金錢
			dos.writeInt(sm.RoleFunSeed);							//#主角娛樂累計
			// Always writes 15 entries, while loading reads DataSpec.length entries. The two agree
			// only while that array has 15 elements.
			for( i=0;i<15;i++){											//#主角功能開放
				dos.writeShort(sm.Role.DataSpec[i]);
			}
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
						// Only Info[0] is stored, and loading uses it as an index into Man, so a
						// partner's Info[0] must equal its slot number.
						dos.writeShort(sm.Man[i].Partner[k].Info[0]);
					}
				}
			}
			
			//任務資料
			for(i=0;i<sm.MissList.length;i++){
				dos.writeByte(sm.MissList[i]);
			}
			dos.writeByte(sm.MissCnt);								// 1;		任務數目計數器
			dos.writeByte(sm.MissXG);
			// The mission count is not saved, so loading relies on MissSys.Cnt already holding the
			// same value.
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
			// The store keeps one record, so after the first save, record 1 is overwritten.
			if(rd.getNumRecords()>0){
				rd.setRecord(1, bos.toByteArray(), 0,	bos.toByteArray().length);
			}else{
				rd.addRecord(bos.toByteArray(), 0,	bos.toByteArray().length);
			}
			bos.close();
			dos.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// fGame[0] counts saves across all slots. The slot keeps that number, a used flag of 1 and
		// Role.Data[36].
		SaveHead.fGame[0]++;
		SaveHead.fHead[index-1][0]=SaveHead.fGame[0];
		SaveHead.fHead[index-1][1]=1;
		SaveHead.fHead[index-1][2]=sm.Role.Data[36];
		gmSaveHead();
	}
	/**
	 * Rebuilds every NPC from slot index. It reads fields in the order gmSave wrote them.
	 */
	public void gmLoad(int index){
		int i,k,n,j;
		if(index<1){
			return;
		}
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
				// The saved Info is copied over whatever CreateNpc set, so the NPC ends up with
				// the stored values.
				sm.Man[i]=sm.CreateNpc(info);							//  NPC資料- 創造NPC
				for( k=0;k<24;k++){
					sm.Man[i].Info[k]=info[k];
				}
				if(GTMSence.IsAnimal(sm.Man[i])&& sm.Man[i].Info[21]>0){
					sm.Man[i].Data[19]=dis.readInt();						//#動物叫聲
					sm.Man[i].Data[20]=dis.readInt();						//#動物叫聲
					sm.Man[i].Data[21]=dis.readInt();						//#動物叫聲
					sm.Man[i].Data[22]=dis.readInt();						//#動物成長
					sm.Man[i].Data[28]=dis.readInt();						//動物攻擊
					sm.Man[i].Data[29]=dis.readInt();						//動物能力強度
					sm.Man[i].Data[36]=dis.readInt();						//動物等級
					sm.Man[i].Data[37]=dis.readInt();						//動物特技
					
					// Must run after the eight animal fields are restored, because it derives
					// values from them.
					GTMSence.SetFinalValue(sm.Man[i]);					//動物才需要完整計算
				}
			}
			
			// Looked up only after all NPCs are recreated, because the old Man entries were
			// replaced.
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
			sm.Role.Item.Cnt=dis.readByte();							//#物品欄
			n=sm.Role.Item.Cnt;
			for( k=0;k<n;k++){
				for( j=0;j<23;j++){
					sm.Role.Item.Data[k][j]=dis.readShort();
				}
			}
			
			//role資料
			GTR.NpcName[sm.Role.Info[4]]=dis.readUTF();							//#主角名稱
			GTR.RoleName=GTR.NpcName[sm.Role.Info[4]];
			sm.RoleMoney=dis.readInt();												//#主角金錢
			sm.RoleFunSeed=dis.readInt();											//#主角娛樂
			for( i=0;i<sm.Role.DataSpec.length;i++){										//#主角功能開放
				sm.Role.DataSpec[i]=dis.readShort();
			}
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
			rd.closeRecordStore();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the header into record 1 of store 0. Returns false if any write throws.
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
			if(rd.getNumRecords()>0){
				rd.setRecord(1, bos.toByteArray(), 0,	bos.toByteArray().length);
			}else{
				rd.addRecord(bos.toByteArray(), 0,	bos.toByteArray().length);
			}
			bos.close();
			dos.close();
		} catch (Exception e){
			return false;
		}
		return true;
	}
	
	public boolean gmLoadHead(){
		int i,k;
		try {
			// Opens without creating, so a missing header store throws here and the exception is
			// swallowed.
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
		}catch (Exception e){
		}
		return false;
	}
}
