package calvitec.com.game.yfmm;

class GTCGame{
	
	public GTMSence sm; 
	public GTCUI ui; 

	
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
		
		// The count line reads sm.Role, while the detail block below is gated on man.ArmyCnt for
		// the given sid.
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
				// Anchors the figure at the bottom centre of area 0, raised by 10 pixels.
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
			i=man.Army[ind][8];
			// Attack is the base value of the item in Army slot 8. The slot 9 item adds its value
			// only when its type (column 14) is 5. For example, 30 plus a type-5 item worth 10
			// shows 40.
			att=GTR.ItemDef[i][15];
			i=man.Army[ind][9];
			if(GTR.ItemDef[i][14]==5)
				att+=GTR.ItemDef[i][15];
		    GUI.drawInfo(pos[5][0],pos[5][1],
					     "攻击",att,0xffffffff);
//			防御		    
		    i=man.Army[ind][6];
			// Defense works the same way: the slot 6 item's value, plus the slot 9 item's value
			// only when its type is 6.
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

// The requirement text appears only for a skill not yet learned, meaning level below 1.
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
	// Bar maximum grows linearly with skill level. For example, base 100 and step 50 at level 2
	// give 100+50*2 = 200.
	k=GTR.SkillDefine[i][3]+GTR.SkillDefine[i][5]*sm.Role.SKLev[i];
	GUI.drawBar(x,y,k,10,
		        sm.Role.SKExp[i],0xff27ef00);
//动画星星飞舞	     
	if(GTR.AnimXXObj.RunFlag){
		GTR.AnimXXObj.RunAction();
		GTR.AnimXXObj.SetXY(x+sm.Role.SKExp[i],y+5);
		GTR.AnimXXObj.draw(GUI.g,0,0);
		
	}
 	else
		if(GTR.KeyXL>0){
			GTR.AnimXXObj.StartAction(1);
		}
	// Each skill type has exactly 9 icons in layout slots 3 to 11, and the type tabs use slots
	// from 12 on. Draw order matters: base icon first, then the binding marker, level or unlearned
	// cover, and selection box on top.
	for(int i0=0;i0<9;i0++){
//技能图标
		i=GTR.SkillId[GTR.SelSkillType][i0];
		GUI.g.drawImage(GTR.ImgSkillIcon[i],pos[i0+3][0],pos[i0+3][1],0);
// Marks the icon with ImgSK[i1] when this skill is bound to slot i1, stored in Data[25..27].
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
		// The skill screen is drawn underneath. This menu shows only the first two options.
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
	public static String[] strSkillOpt={
		"返回",
		"修炼",
		"设为技能1",
		"设为技能2",
		"设为技能3"
	};

	public void DrawMenuSkillHand(){
		DrawMenuSkill();
		GUI.drawView(0, 0, 200, 30, 0xff000000);//顶部提示
		GUI.drawStr("修炼时需按住按钮",3, 4, 0xffefc500, 1);
	int offx=GTR.scWidth/2;
	int offy=GTR.scHeight/2;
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
		// Each page holds 5 rows of 4 slots, so a grid slot maps to a selection index with 20 per
		// page. For example, page 1 (second page), row 2, column 3 gives it = 8+3+20 = 31 and
		// layout slot ind = 25. Layout slots start at 14.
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
				// The count is drawn only for items whose column 22 equals 1.
				if(man.Item.Data[it][22]==1){
					GUI.drawNumber(GTR.ImgNum0,
		    				x,y+28,
		    				man.Item.Data[it][6],0);
				}
				//选择标志
		    	if(it==GTR.SelItemInd)
		    		GUI.drawSelBox(x,y,w,h);
			}
		}
	}
	//绘制道具背框
	if(GTR.ItbTime<5){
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
		
	GUI.drawInfo(pos[12][0],pos[12][1],
			     "加成：",
			     man.Item.Data[i][15]-GTR.ItemDef[it][15],
			     0xff0596e9);}
		//使用限制			     
	if(man.Item.Data[i][20]>0){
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
		// The full item screen is drawn first, then the dialog background over it, then the
		// submenu on top.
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
		// Reuses the same layout and animation action as the equip submenu.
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
		// Nothing but the background is drawn when no mission is selected, meaning SelMiss is
		// negative. SelMiss indexes MissList, which holds mission ids.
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
			// Progress is shown as column 8 out of column 7.
			GUI.drawInfo(pos[2][0],pos[2][1],
						 "完成度：",
						 sm.MissSys.Data[i][8],
						 sm.MissSys.Data[i][7],
						 0xffffffff);
			cnt=sm.MissCnt;
			// Only 7 list rows fit, in layout slots 4 to 10.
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
	
	
}
