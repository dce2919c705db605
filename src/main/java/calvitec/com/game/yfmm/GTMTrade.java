/*
 * Runs a trade between two item lists, Item[0] and Item[1]. CreateBuy or CreateSale copies both
 * lists into working copies, clears the pending balance MoneyF and resets each row's column 5 from
 * GTR.ItemDef. BuyItem and SaleItem then move items one at a time between the copies and adjust
 * MoneyF by each item's price. Done applies MoneyF to MoneyL and MoneyR and copies both lists back
 * into the caller's lists.
 */
package calvitec.com.game.yfmm;

class GTMTrade {
 public boolean IsBuy;	
 public GTMItem[] Item=new GTMItem[2];
 public int MoneyL,MoneyR,MoneyF;
 public int LVL,LVR;
 public int SpecID;
 
 GTMTrade(){
	Item[0]=new GTMItem();
	Item[0].Create(10);	 
	Item[1]=new GTMItem();
	Item[1].Create(80);	 
 }
 
 public void CreateBuy(GTMItem gi1,GTMItem gi2,int moneyl,int moneyr,int moneyf,int specid){
	if (gi1==null||gi2==null) return;
	IsBuy=true;
    Item[0].ClearAll();
    Item[1].ClearAll();
    Item[0].TCopy(gi1);
    Item[1].TCopy(gi2);
   MoneyL=moneyl;
   MoneyR=moneyr;
   MoneyF=0;
   LVL=100;
   LVR=25;
   SpecID=specid;
   SetPrice();
 }
 public void CreateSale(GTMItem gi1,GTMItem gi2,int moneyl,int moneyr,int moneyf,int specid){
		if (gi1==null||gi2==null) return;
	    IsBuy=false;
	    Item[0].ClearAll();
	    Item[1].ClearAll();
	    Item[0].TCopy(gi1);
	    Item[1].TCopy(gi2);
	   MoneyL=moneyl;
	   MoneyR=moneyr;
	   MoneyF=0;
	   LVL=100;
	   LVR=25;
	   SpecID=specid;
	   SetPrice();
	 }

 private void SetPrice(){
	int id;
	if (Item[0].Cnt>0){
		  for (int i=0;i<Item[0].Cnt;i++){
			  id=Item[0].GetItemID(i);
			  // Column 5 of every row is overwritten from column 5 of the item's definition, so
			  // stored values in that column are discarded.
			  Item[0].Data[i][5]=GTR.ItemDef[id][5];
		  }
	  }	 
	
	if (Item[1].Cnt>0){
		  for (int i=0;i<Item[1].Cnt;i++){
			  id=Item[1].GetItemID(i);
			  Item[1].Data[i][5]=GTR.ItemDef[id][5];
		  }
	  }		 
 }

	public int BuyItem(int ind){
		int id=Item[0].GetItemID(ind);
        // Return codes: 2 when the slot holds id 0, 1 when the receiving list is full, 0 when the
        // item moved.
        if (id==0) return 2;	
        
        if (Item[1].IsFull()) return 1; 
        boolean IsMoreType=Item[0].ItemIsMoreType(id);
        int price=Item[0].GetItemPrice(ind); //增加购买物品
        // When ItemIsMoreType holds, only one unit of the row moves; otherwise the whole row is
        // removed and one new entry is added by id.
        if (IsMoreType){ Item[1].AddItem(id,1); Item[0].DecItemByIndex(ind,1); }
        else { Item[1].AddItem(id,1); Item[0].DecItemByIndex(ind); } //单一类物品  
        
        MoneyF-=price;
        return 0;
	}

	public int SaleItem(int ind){
		int id=Item[1].GetItemID(ind);
        if (id==0) return 2;	
        
        if (Item[0].IsFull()) return 1; 
        boolean IsMoreType=Item[1].ItemIsMoreType(id);
        int price=Item[1].GetItemPrice(ind);
        if (IsMoreType){ Item[0].AddItem(id,1); Item[1].DecItemByIndex(ind,1); }
        else { 
        	int[] irec;
        	// A single item is moved as its whole record, so its per-item columns survive the
        	// move, unlike in BuyItem, which re-adds by id.
        	irec=Item[1].TGetRecord(ind);
        	Item[0].AddItem(irec); 
        	Item[1].DecItemByIndex(ind); 
        }//单一类物品   
        MoneyF+=price;
        return 0;
	}
    
    
	public int Done(GTMItem it1,GTMItem it2){ //有效则返回0
		// Refuses with 2 when MoneyF is negative and larger than MoneyR, e.g. MoneyF of -300
		// against MoneyR of 200; nothing changes in that case.
		if (MoneyF<0&&-MoneyF>MoneyR) return 2;
		
		// With MoneyF at -300, MoneyL rises by 300 and MoneyR falls by 300.
		MoneyL-=MoneyF;
		MoneyR+=MoneyF;
		MoneyF=0; 
		it1.TCopy(Item[0]);
		it2.TCopy(Item[1]);
		
		return 0;
	}
}
