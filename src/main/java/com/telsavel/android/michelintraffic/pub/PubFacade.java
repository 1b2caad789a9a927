/*
 * Singleton entry point for the ad image kept in the app's external files directory. It locates
 * and deletes the image, starts PubService to refresh it, and decodes it into a nine-patch
 * Drawable. It also decides whether the ad may be shown now, and each such check bumps a
 * display-tries counter kept through PreferenceUtils. That counter, together with a stored display
 * frequency, spaces out how often the ad appears.
 */
package com.telsavel.android.michelintraffic.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.telsavel.android.michelintraffic.pub.api.APIPub;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;
import com.telsavel.libguidancecore.android.util.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class PubFacade {

	private static PubFacade instance = new PubFacade();

	private static final String PUB_DIRECTORY = "pub";
	private static final String PUB_9_PNG     = "pub.9.png";

	public static PubFacade getInstance(){
		return instance;
	}

	public File getFilePubImage(Context ctx){
		// getExternalFilesDir returns null when external storage is unavailable. In that case new
		// File(null, name) resolves to the bare relative name pub.9.png.
		File dir = ctx.getExternalFilesDir(PUB_DIRECTORY);
		if (dir != null  && !dir.exists()) { 
			dir.mkdirs();
		}
		return new File(dir, PUB_9_PNG);
	}
	
	public void startPubService(Context ctx){
		ctx.startService(new Intent(ctx, PubService.class));
	}

   public boolean deletePub(Context context) {
	  return getFilePubImage(context).delete();
   }
   
   public boolean isPubReadyToBeDisplayedAndIncrement(Context ctx){
	   // The && chain short-circuits, so later checks run only if earlier ones pass.
	   // isPubInFrequency reads the tries count before it is incremented below.
	   boolean isReady = getFilePubImage(ctx).exists() &&
			   isPubInCampain(ctx, new Date()) &&
			   isPubSameLocale(ctx, Locale.getDefault()) && 
			   !PreferenceUtils.hasUserClickedOnPub(ctx) && 
			   isPubInFrequency(ctx);
	   
	   // The counter is bumped on every call, whether or not the ad is ready. For example, with
	   // frequency 3, the calls that see counts 1, 4 and 7 pass the frequency test.
	   PubFacade.getInstance().incrementPubDisplayTriesCount(ctx);
	   
	   return isReady;
   }
   
   public boolean isPubSameLocale(Context ctx, Locale deviceLocale){
	   boolean isSameLang = false;
	   APIPub selectedPub = PubService.getMatchingPubFromLocale(deviceLocale, PreferenceUtils.getAuthorizedLangAsList(ctx));
	  
	   if(selectedPub != null 
			   && PreferenceUtils.getLangIso3(ctx).equals(selectedPub.getLangISO3())){
		   isSameLang = true;
	   }
	   
	   return isSameLang;
   }
   
   public boolean isPubInCampain(Context ctx, Date now){
	   boolean inCampain = false;
	   
	   try {
		   // An unparseable stored date is caught and leaves the result false.
		   Date expirationDate = DateUtils.getDateFormat_ISO_8601().parse(PreferenceUtils.getExpirationDate(ctx));
		   // An expiration instant equal to now still counts as in campaign, because only a date
		   // strictly before now ends it.
		   if(!expirationDate.before(now)){
		 	  inCampain = true;
		   }
		
	   } catch (ParseException e) {
		   e.printStackTrace();
	   }

	   return inCampain;
   }
   
   public boolean isPubInFrequency(Context ctx){
	   int displayTriesCount = PreferenceUtils.getDisplayTriesCount(ctx);
	   
	   // A count of 1 always shows the ad. Otherwise the ad shows every frequency-th try; with
	   // frequency 3, counts 1, 4, 7 pass and 2, 3, 5, 6 fail.
	   return (displayTriesCount == 1 || ((displayTriesCount-1)%PreferenceUtils.getFrequency(ctx) == 0));
   }
   
   public void incrementPubDisplayTriesCount(Context ctx){
	   PreferenceUtils.updateDisplayTriesCount(ctx);
   }

   public Drawable getNinePatchDrawable(Context ctx){
	   File pubImage = PubFacade.getInstance().getFilePubImage(ctx);
	   return getNinePatchDrawable(ctx, pubImage);
   }
   
   private Drawable getNinePatchDrawable(Context ctx, File pubImage){
	   Drawable ninePathDrawable = null;
	   // Returns null if the file is missing, cannot be opened, does not decode to a bitmap, or
	   // has no nine-patch data.
	   if(pubImage !=null && pubImage.exists()){
		   InputStream stream = null;
		   try {
			   stream = new FileInputStream(pubImage);
		   } catch (FileNotFoundException e) {
			   e.printStackTrace();
			   return ninePathDrawable;
		   }
		   Bitmap bitmap;
		   try {
			   bitmap = BitmapFactory.decodeStream(stream);
		   } finally {
			   // The close runs in finally so the stream is released even if decoding throws.
			   try {
				   stream.close();
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
		   }
		   if( bitmap!=null ) {
			   // getNinePatchChunk returns null for a bitmap without nine-patch data, and that
			   // case yields no drawable.
			   byte[] chunk = bitmap.getNinePatchChunk();
			   if( chunk!=null ) {
				   // An empty Rect gives the drawable zero padding.
				   ninePathDrawable = new NinePatchDrawable(ctx.getResources(), bitmap, chunk, new Rect(), null);
			   }
		   }
	   }
	   return ninePathDrawable;
   }
   
}
