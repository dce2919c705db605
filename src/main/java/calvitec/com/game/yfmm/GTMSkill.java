/*
 * Holds skill rows built by GD.CreateList from the skill file and answers per-skill questions by
 * fixed column index: attribute, prerequisite, maximum level, cost, cooldown and current level.
 * SkillAddExp changes the level and experience columns (10 and 11) in place, so every getter reads
 * live state. AttribIsOk and SkillIsOk check a caller's attributes, or another row's level,
 * against those columns.
 */
package calvitec.com.game.yfmm;

class GTMSkill {
	public int[][] Data=null;	
	GTMSkill (){
 Data=GD.CreateList("/db/SkillDef.dat");	
	}
	
	public boolean SkillIsAuto(int ind){
		if (ind==9||ind==10||ind==12||ind==14||ind==17||ind==19||ind==22||ind==24||ind==27||ind==29)
		return false;
		
		return true;
	}
	
	public int GetAttrib(int type){ //获得技能所受影响属性
		return Data[type][2];
	}

	public int GetCondSkill(int type){ //前提技能类型
		return Data[type][4];
	}

	public int GetCondSkillValue(int type){ //前提技能等级
		return Data[type][5];
	}	
	
	public int GetSkillMaxLev(int type){
		return Data[type][7];
	}

	public int GetSkillUseMagic(int type){
		return Data[type][8];
	}
	
	public int GetSkillColdTime(int type){
		return Data[type][9];
	}	
	
	public int GetSkillLev(int type){
		return Data[type][10];
	}

	public int GetSkillValue(int type){
		// Current level times the per-level amount in column 6, so level 3 with column 6 equal to
		// 5 gives 15.
		return Data[type][10]*Data[type][6];
	}
	
	public int GetNextLevAttrib(int type){ //获得影响属性提高到下一技能等级的要求
		// The requirement scales with the next level: at level 2 with column 3 equal to 10 it is
		// 3*10=30.
		return (Data[type][10]+1)*Data[type][3];
	}
	
	public boolean LevIsTop(int type){
		if (Data[type][10]==Data[type][7]) return true;
		return false;
	}
	
	public int SkillAddExp(int ind,int val){  //返回值为0无提高,1技能提高,2已达最高等级
		if (Data[ind][10]>=Data[ind][7]){ 
			   Data[ind][10]=Data[ind][7];
			  return 2;
		    }		
	    // Each level costs 1000 experience and the remainder carries over: 950+80 gives one level
	    // and keeps 30. Only one level is gained per call, even if val is 2000 or more.
	    Data[ind][11]+=val;
	    if (Data[ind][11]>=1000)
	    {  Data[ind][10]++;
	       Data[ind][11]-=1000;
	       return 1;
	    }    
		return 0;
	}

	public boolean AttribIsOk(int ind,int STR,int AGI,int INT,int CHA){
     int val=GetNextLevAttrib(ind);
		switch(Data[ind][2]){
		// The comparison is strict, so an attribute exactly equal to the requirement fails.
		case 1 : if (STR>val) return true; break;
		case 2 : if (AGI>val) return true; break;
		case 3 : if (INT>val) return true; break;
		case 4 : if (CHA>val) return true; break;
		}
		
		return false;
	}
	
	public boolean SkillIsOk(int ind){
		int skl=Data[ind][4];
		// A prerequisite below 1 means none. Otherwise column 4 indexes another row, whose level
		// must reach column 5.
		if (skl<1) return true;
		if (Data[skl][10]>=Data[ind][5]) return true;
		return false;
	}
	
}
