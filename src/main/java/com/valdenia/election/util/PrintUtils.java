/*
 * Turns a list of voters plus election details into voter slips for two Bluetooth printer paths.
 * getBitmapForPrinting first measures and then draws a header block and one block per voter onto a
 * white canvas, and getResizedBitmap fits the result to the printer width; printMpt dithers that
 * bitmap and writes it to a BluetoothService. printBTP instead sends the header image file and a
 * plain-text slip to a BluetoothPrinter. Both paths read the same SharedPreferences checkbox keys,
 * each defaulting to true, and take their labels and text size from BaseActivity.
 */
package com.valdenia.election.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.TextPaint;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.VoterBean;
import com.printer.BluetoothPrinter;
import com.optiquall.print.PrintImage;
import com.zj.btsdk.BluetoothService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PrintUtils {
	
	
	/**
	 * Works in two passes that must stay in step: the first sums the canvas height, counting each
	 * text line as 48 pixels (3*16) to match printlinesmpt's step, and the second draws. A line
	 * drawn but not added to the height sum would be clipped at the bottom. Any exception, such as
	 * a null voter field or a failed allocation, makes it return null.
	 */
	public static Bitmap getBitmapForPrinting(ArrayList<VoterBean> voterlist,AppInfoBean appinfo,SharedPreferences pref,boolean isBoxPrinting){
		Bitmap b = null;
		try {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			if(BaseActivity.LANG_PREF.equals("e")){
				paint.setTextSize(25);
			}else{
				paint.setTextSize(30);
			}			
			ArrayList<String> txt_prabhagno			=getLines(appinfo.getPrabhagno());
			ArrayList<String> txt_candidate_name	=getLines(BaseActivity.rajyogLabels.get("candidate")+" : "+appinfo.getMember1name());
			ArrayList<String> txt_symbol			=getLines(BaseActivity.rajyogLabels.get("symbol")+" : "+appinfo.getSymbol());
			ArrayList<String> txt_party_name		=getLines(BaseActivity.rajyogLabels.get("party_name")+" : "+appinfo.getPartyName());
			
			int width = 380;
			int height=25;
			
			// The header image comes from a hidden per-app-id folder on external storage. It is
			// skipped for box printing and when chkHeaderImage is off.
			File file=new File(Environment.getExternalStorageDirectory()+"/election/."+appinfo.getAppId()+"/slipheader.png");
			Bitmap header_bitmap=null;
			if(file.exists() && pref.getBoolean("chkHeaderImage", true) && !isBoxPrinting){
				try {
					header_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					header_bitmap=null;
				}				
			}	
			//to calculate the number of lines
			int descLines=0;
			int candidateLines=0;
			int partyLines=0;
			int symbolLines=0;
			if(pref.getBoolean("chkDescription", true)){
				descLines=txt_prabhagno.size();
			}
			if(pref.getBoolean("chkCandidateName", true) && !isBoxPrinting){
				candidateLines=txt_candidate_name.size();
			}
			if(pref.getBoolean("chkParty", true) && !isBoxPrinting){
				if(appinfo.getPartyName()!=null&& !appinfo.getPartyName().isEmpty()){
					partyLines=txt_party_name.size();
				}
			}
			if(pref.getBoolean("chkSymbol", true) && !isBoxPrinting){
				symbolLines=txt_symbol.size();
			}		
			int lines=descLines+candidateLines+partyLines+symbolLines;
			// Example: three election-name lines, no header image and the default two empty lines
			// give 3*48=144, so height starts at 25+144+48+80=297.
			int actualheight=(lines*3*16)+(header_bitmap!=null? header_bitmap.getHeight():0);
			height = height + actualheight + 48+(pref.getInt("emptylines", 2)*40);
			
			for(int i=0;i<voterlist.size();i++){
				VoterBean v=voterlist.get(i);
				ArrayList<String> txt_name=getLines(BaseActivity.rajyogLabels.get("name")+" : "+v.getLastName()+" "+v.getFirstName()+appinfo.getMiddleNameSeperator()+" "+v.getMiddleName());
				ArrayList<String> txt_boothaddress=getLines(BaseActivity.rajyogLabels.get("booth_no")+"-"+v.getBoothno()+" ; "+v.getBoothAddress());
				int noboothlines=pref.getBoolean("chkBooth", true)? txt_boothaddress.size():0;
				// A non-empty assembly mapping takes one extra line; a null mapping throws here,
				// and the whole method then returns null.
				int noteasyminetal=v.getAssemblyMapping().equals("")? 0:1; 
				// Each voter has four fixed lines (part, serial, card id, and age with sex) plus
				// name, booth and mapping lines, each 48 pixels. Example: 1 name line, 2 booth
				// lines and a mapping give (1+2+1+4)*48=384, plus a 48-pixel gap when another
				// voter follows.
				height+=(txt_name.size()+noboothlines+noteasyminetal+4)*16*3;
				if(i!=voterlist.size()-1){
					height+=48;
				}			
			}
			b = Bitmap.createBitmap(width,height , Bitmap.Config.ARGB_4444); 
	        Canvas canvas = new Canvas(b);
	        canvas.drawColor(Color.WHITE);
	        // drawText places text by its baseline, so the first line sits 50 pixels down to leave
	        // room above it.
	        int row=50;
	        if(descLines!=0){
	        	row = printlinesmpt(txt_prabhagno, 10, row, canvas, paint);
	        }
	        // The image is pulled up 40 pixels toward the last text baseline, and the following
	        // text resumes 40 pixels below its bottom edge.
	        if(header_bitmap!=null){
	        	row-=40;
	        	canvas.drawBitmap(header_bitmap, 10, row, paint);
	        	row+=header_bitmap.getHeight()+40;
	        }
	        if(candidateLines!=0){
	        	row = printlinesmpt(txt_candidate_name, 10, row, canvas, paint);
	        }
	        if(partyLines!=0){
	        	row = printlinesmpt(txt_party_name, 10, row, canvas, paint);
	        }
	        if(symbolLines!=0){
	        	row = printlinesmpt(txt_symbol, 10, row, canvas, paint);
	        }                
	    	// The separator is raised 15 pixels to sit closer to the header text, then the voter
	    	// blocks start 40 pixels lower.
	    	row-=15;                
            canvas.drawText("~~~~~~~~~~~~~~~~~~~",10,row, paint);
            row+=40;
		    for(int i=0;i<voterlist.size();i++){
		    	VoterBean v=voterlist.get(i);  	
		    	ArrayList<String> txt_name=getLines(BaseActivity.rajyogLabels.get("name")+" : "+v.getLastName()+" "+v.getFirstName()+appinfo.getMiddleNameSeperator()+" "+v.getMiddleName());
				ArrayList<String> txt_boothaddress=getLines(BaseActivity.rajyogLabels.get("booth_no")+"-"+v.getBoothno()+" ; "+v.getBoothAddress());
				int noboothlines=pref.getBoolean("chkBooth", true)? txt_boothaddress.size():0;
				int noteasyminetal=v.getAssemblyMapping().equals("")? 0:1; 
                // tempheight tracks the baseline within one voter's block, so row only advances
                // once the whole block is drawn.
                int tempheight=row;
		    	if(txt_name.size()>0){
		    		tempheight=printlinesmpt(txt_name, 10, tempheight, canvas, paint);
		    	}	    	
		    	canvas.drawText(BaseActivity.rajyogLabels.get("part_no")+" : "+v.getPartNo(),10,tempheight, paint);
		    	tempheight+=48;
		    	canvas.drawText(BaseActivity.rajyogLabels.get("srno")+" : "+v.getSrnoWithFinal(),10,tempheight, paint);
		    	tempheight+=48;
		    	canvas.drawText(BaseActivity.rajyogLabels.get("vcardid")+" : "+v.getVcardid(),10,tempheight, paint);
		    	tempheight+=48;
		    	canvas.drawText(BaseActivity.rajyogLabels.get("age")+" : "+v.getAge(),10,tempheight, paint);
		    	// Sex shares the age line at x=160, which is why the height pass counts these two
		    	// as one line.
		    	canvas.drawText(BaseActivity.rajyogLabels.get("sex")+" : "+v.getSex(),160,tempheight, paint);
		    	tempheight+=48;
		    	if(noteasyminetal!=0){
		    		canvas.drawText(BaseActivity.rajyogLabels.get("assembly_mapping")+" : "+v.getAssemblyMapping(),10,tempheight, paint);
			    	tempheight+=48;
		    	}
		    	if(noboothlines!=0){
		    		tempheight=printlinesmpt(txt_boothaddress, 10, tempheight, canvas, paint);
		    	} 
		    	// Adds a 48-pixel gap after each block, including the last.
		    	row=tempheight+48;
		    }
		     
	        // The canvas is drawn 380 pixels wide, so it comes back trimmed to 376, the nearest
	        // lower multiple of 8.
	        b = getResizedBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	} 
	public static String generateWhatsappSlip(ArrayList<VoterBean> voterlist,AppInfoBean appinfo,SharedPreferences pref){
		String filename=null;
		try {
			filename=""+System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			filename=null;
		}
		return filename;
	}
	/**
	 * Returns false when bt is null or when any step throws, yet the bitmap is still built and
	 * dithered when bt is null. Dithering uses Floyd–Steinberg at threshold 128 before the image
	 * data is written.
	 */
	public static boolean printMpt(BluetoothService bt,ArrayList<VoterBean> voterlist,AppInfoBean appinfo,SharedPreferences pref,boolean isBoxPrinting){
		boolean printed=bt!=null;
		try {   			
			Bitmap b=PrintUtils.getBitmapForPrinting(voterlist, appinfo, pref,isBoxPrinting);
			PrintImage img = new PrintImage(b); 
			img.PrepareImage(PrintImage.dither.floyd_steinberg, 128);				
			if(bt!=null){
				bt.write(img.getPrintImageData());
			}
		} catch (Exception e) {
			printed=false;
			e.printStackTrace();
		}
		return printed;
	}
	/**
	 * Sends the slip as one text block rather than a bitmap, using the Roboto font from the app
	 * assets. Unlike the bitmap path, it leaves out the voter card id, hides the symbol when it is
	 * null or empty, and prefixes booth details with the boothaddress label.
	 */
	public static void printBTP(BluetoothPrinter binternalPrinter,Context context,ArrayList<VoterBean> voterlist,AppInfoBean appinfo,SharedPreferences pref,boolean isBoxPrinting){
    	Typeface externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    	TextPaint paint = new TextPaint();
    	paint.setTypeface(Typeface.create(externalFont, Typeface.NORMAL));
    	if(BaseActivity.LANG_PREF.equals("e")){
			paint.setTextSize(20);
		}else{
			paint.setTextSize(25);
		}			
        paint.setColor(0xFF000000);		                            		                            	    
        String prabhagno=appinfo.getPrabhagno();
        String candidateName=BaseActivity.rajyogLabels.get("candidate")+" : "+appinfo.getMember1name();
        String symbol=BaseActivity.rajyogLabels.get("symbol")+" : "+appinfo.getSymbol();
        boolean isElectionName=pref.getBoolean("chkDescription", true);
        boolean isCandidate=pref.getBoolean("chkCandidateName", true) && !isBoxPrinting;
        boolean isParty=pref.getBoolean("chkParty", true) && appinfo.getPartyName()!=null && !appinfo.getPartyName().isEmpty() && !isBoxPrinting;
        boolean isSymbol=pref.getBoolean("chkSymbol", true) && appinfo.getSymbol()!=null && !appinfo.getSymbol().isEmpty() && !isBoxPrinting;
        boolean isBooth=pref.getBoolean("chkBooth", true);
        File file=new File(Environment.getExternalStorageDirectory()+"/election/."+appinfo.getAppId()+"/slipheader.png");
		// A failure printing the header image is only logged, and the text slip still prints.
		if(file.exists() && pref.getBoolean("chkHeaderImage", true) && !isBoxPrinting){
			try {
				binternalPrinter.printImage(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		StringBuilder sb=new StringBuilder();
		sb.append("\n");
		if(isElectionName)
			sb.append(prabhagno+"\n");
		if(isCandidate)
			sb.append(candidateName+"\n");
		if(isParty)
			sb.append(BaseActivity.rajyogLabels.get("party_name")+" : "+appinfo.getPartyName()+"\n");
		if(isSymbol)
			sb.append(symbol+"\n");
		sb.append("---------------------------------------------------"+"\n");
		VoterBean v;
		// Each voter block ends with two blank lines to separate it from the next one on paper.
		for(int i=0;i<voterlist.size();i++){
		    v=voterlist.get(i);  	    		    	
		    String txt_name=BaseActivity.rajyogLabels.get("name")+" : "+v.getLastName()+" "+v.getFirstName()+appinfo.getMiddleNameSeperator()+" "+v.getMiddleName();
		    String txt_boothaddress=BaseActivity.rajyogLabels.get("boothaddress")+" : "+BaseActivity.rajyogLabels.get("booth_no")+"-"+v.getBoothno()+" ; "+v.getBoothAddress();
		    boolean noteasyminetal=v.getAssemblyMapping().equals("")? false:true;
		    sb.append(txt_name+"\n");
		    sb.append(BaseActivity.rajyogLabels.get("part_no")+" : "+v.getPartNo()+"\n");
		    sb.append(BaseActivity.rajyogLabels.get("srno")+" : "+v.getSrnoWithFinal()+"\n");
		    sb.append(BaseActivity.rajyogLabels.get("age")+" : "+v.getAge()+"\n");
		    sb.append(BaseActivity.rajyogLabels.get("sex")+" : "+v.getSex()+"\n");		    	
		    if(noteasyminetal){
		    	sb.append(BaseActivity.rajyogLabels.get("assembly_mapping")+" : "+v.getAssemblyMapping()+"\n");			    	
		    }
		    if(isBooth){
		    	sb.append(txt_boothaddress+""+"\n");
		    } 
		    sb.append("\n\n");
		}
		// All text is queued with a single addText call before print starts the job.
		binternalPrinter.addText(sb.toString(), Layout.Alignment.ALIGN_NORMAL, paint);
		binternalPrinter.print();    
	}
	/**
	 * Draws each line at x, moving down 48 pixels per line, and returns the baseline for whatever
	 * the caller draws next.
	 */
	private static int printlinesmpt(ArrayList<String> array,int x,int y,Canvas canvas,Paint paint){
    	for(int i=0;i<array.size();i++){
            canvas.drawText(array.get(i).toString(),x,y, paint);
            y+=48;
		}
    	return y;
	}
	// Narrower images are trimmed to a multiple of 8 pixels wide, wider ones scaled to 384 pixels.
	public static Bitmap getResizedBitmap(Bitmap bm) {
		int newWidth=Math.round(384);
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    // Widths between 17 and 383 are trimmed only when they are not a multiple of 8, with
	    // height scaled by the same ratio. Example: 380x1000 becomes 376x989 (integer division).
	    // Widths of 16 or less, and narrow widths already divisible by 8, come back as the same
	    // object.
	    if(width<newWidth && width>16){
	    	int remainder=width%8;
	    	if(remainder!=0){
	    		int widthnew=width-remainder;
	    		int heightnew=(widthnew*height)/width;
	    		Matrix matrix = new Matrix();
	    		matrix.postScale(((float) widthnew) / width, ((float) heightnew) / height);
	    		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    		// The input bitmap is recycled, so callers must use only the returned one.
	    		bm.recycle();
	    		return resizedBitmap;
	    	}
	    }else if(width>16){
	    	// Example: 500x1000 scales to 384x768. A width of exactly 384 also lands here and is
	    	// copied at scale 1.
	    	int heightnew=(newWidth*height)/width;
	    	Matrix matrix = new Matrix();
	    	matrix.postScale(((float) newWidth) / width, ((float) heightnew) / height);
	    	Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    	bm.recycle();
	    	return resizedBitmap;
	    }
	    return bm;
	}
	private static void saveImage(Bitmap bmp,String filename){
		try {
			for(File f : new File(Environment.getExternalStorageDirectory()+"/election").listFiles()){
				if(f.getName().endsWith(".png"))
					f.delete();
			}
			FileOutputStream out =new FileOutputStream(Environment.getExternalStorageDirectory()+"/election/"+filename+".png");
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Splits on spaces and packs words greedily. A word joins the current line while the line's
	 * length plus the word's length is under 30; otherwise the line is stored and a new one
	 * begins, and each stored line keeps a trailing space. Example: words of 12, 10 and 8 letters
	 * give 0+12, then 13+10, then 24+8=32, which starts a second line.
	 */
	public static ArrayList<String> getLines(String name){
		StringTokenizer st=new StringTokenizer(name," ");
		ArrayList<String> arrayList=new ArrayList<String>();
		StringBuffer sb=new StringBuffer();
		while (st.hasMoreElements()) {
			String word = st.nextElement().toString();
			if((sb.length()+word.length())<30){
				sb.append(word+" ");				
			}else{
				arrayList.add(sb.toString());
				sb.setLength(0);
				sb.append(word+" ");
			}
		}
		// Flushes the last line, so even an empty or all-space input yields one entry and callers
		// always get a non-empty list.
		arrayList.add(sb.toString());
		return arrayList;
	}
}
