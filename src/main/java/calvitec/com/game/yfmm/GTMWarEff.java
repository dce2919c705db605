/*
 * Keeps a pool of 20 floating combat effects, each row holding type, x, y, value, timer, duration
 * and side. Column 0 set to 0 marks a free slot, and Add, Update and Draw all start at index 1, so
 * slot 0 is never used. Add fills the first free slot, each Update call advances the timer and
 * frees the slot after 10 ticks, and Draw lifts the effect 2 pixels per tick relative to the
 * caller's scroll offset.
 */
package calvitec.com.game.yfmm;

class GTMWarEff {
  public int[][] Data;

  GTMWarEff(){
	 Data=new int[20][8];	
  }	  

  public int Add(int type,int x,int y,int val,int side){
	  int i=1;
	  while (i<Data.length){
		  if (Data[i][0]>0) { i++; continue; }
		  
		  Data[i][0]=type;
		  Data[i][1]=x;
		  Data[i][2]=y;
		  Data[i][3]=val;
		  Data[i][4]=0; //计时
		  Data[i][5]=10;
		  Data[i][6]=side;
		  return i; //成功则返回正数
	  }				  
	  // 0 means all 19 usable slots are busy; it cannot be a real slot because index 0 is skipped.
	  return 0;
  }

  /**
   * Only column 0 is cleared, which is enough because Add rewrites every column that the other
   * methods read.
   */
  public void ClearAll(){
	  for (int i=0;i<Data.length;i++){
		  Data[i][0]=0;
	  }
  }  
  
  public void Update(){
	  for (int i=1;i<Data.length;i++){
		  if (Data[i][0]==0) continue;
	  
		  switch(Data[i][0]){
		  // Every handled type lives for the 10 ticks that Add writes into column 5.
		  case 1 : Data[i][4]++; if (Data[i][4]>=Data[i][5]) Data[i][0]=0; break;
		  case 2 : Data[i][4]++; if (Data[i][4]>=Data[i][5]) Data[i][0]=0; break;
		  case 3 : Data[i][4]++; if (Data[i][4]>=Data[i][5]) Data[i][0]=0; break;
		  case 4 : Data[i][4]++; if (Data[i][4]>=Data[i][5]) Data[i][0]=0; break;
		  }
	  }
	  
  }
  
  public void Draw(int sx,int sy){
	 int dy=2; 
	 // The y offset is timer*dy, so at timer 9 the effect is drawn 18 pixels above its start.
	 for (int i=1;i<Data.length;i++){
	  if (Data[i][0]<1) continue;

	  if (Data[i][0]==1)
	  {
		  // Side 1 uses ImgNum4 for timer 0–3 and ImgNum3 after that; other sides use ImgNum6 and
		  // then ImgNum5.
		  if (Data[i][6]==1)
		  {
			  if (Data[i][4]<4) 
			  GUI.drawNumber(GTR.ImgNum4, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,Data[i][3],0);

			  else if (Data[i][4]>=4&&Data[i][4]<7) 
				  GUI.drawNumber(GTR.ImgNum3, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,Data[i][3],0);
				  else
					  GUI.drawNumber(GTR.ImgNum3, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,Data[i][3],0);
		  }
		  else {
			  if (Data[i][4]<4) 
				  GUI.drawNumber(GTR.ImgNum6, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,Data[i][3],0);

				  else if (Data[i][4]>=4&&Data[i][4]<7) 
					  GUI.drawNumber(GTR.ImgNum5, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,Data[i][3],0);
					  else
						  GUI.drawNumber(GTR.ImgNum5, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,Data[i][3],0);  
			   }
	  }
	  
	  if (Data[i][0]==4)
	  {
      GUI.g.drawImage(GTR.ImgShanBi, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,3);  
	  }
	  
	  if (Data[i][0]==2){
		  GUI.g.drawImage(GTR.ImgBaoJi, Data[i][1]-sx, Data[i][2]+sy-Data[i][4]*dy,3);  
	  }
	 }
  }
  
}
