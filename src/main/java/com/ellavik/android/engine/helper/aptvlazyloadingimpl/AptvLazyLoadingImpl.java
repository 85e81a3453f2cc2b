package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import com.ellavik.android.engine.aidl.AptvLazyLoading;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Stack;

/**
 * This java class is responsible for load images in ImageView from URL.
 * @hide
 */
public class AptvLazyLoadingImpl implements AptvLazyLoading
{
	
	PhotosQueue photosQueue=new PhotosQueue(); 
	PhotosLoader photoLoaderThread=new PhotosLoader();
	private Context context=null;
	/**
	 * Constructor
	 * @param context
	 */
	public AptvLazyLoadingImpl(Context context){
		this.context = context;
		try{
			// A context that is not an Activity throws here and falls through to the fixed 2 MB
			// size below.
			ActivityManager actManager=(ActivityManager)((Activity)context).getSystemService(Activity.ACTIVITY_SERVICE);
            int memClass = actManager.getMemoryClass();
			// getMemoryClass is in megabytes. For example, 64 MB gives 1048576*64/8 = 8388608, one
			// eighth of that class in bytes.
			int cacheSize = 1048576 * memClass / 8;
			AptvImageCaching.getInstance().prepareCache(cacheSize);//prepare cache of 1/8 available memory
			// The cache is a process-wide singleton, so this drops bitmaps left by earlier
			// instances. Its size stays whatever the first prepareCache set.
			AptvImageCaching.getInstance().clear();//clear cache just to ensure
		}catch (Exception e) {
			AptvImageCaching.getInstance().prepareCache(2097152);//prepare cache of 1/8 of 16 MB, assumed as min memory
			AptvImageCaching.getInstance().clear();//clear cache just to ensure
            e.printStackTrace();
        }
		// One below normal, so decoding yields to the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
	}
	
    /**
     *This method is responsible for schedule the images
     */
	private void queuePhoto(AptvLazyLoadingData aptvLazyLoadingImageData)
	{
		// Drops earlier queued requests for this view and URL, compared by reference, so only the
		// new one stays.
		synchronized(photosQueue.photosToLoad)
		{
			photosQueue.Clean(aptvLazyLoadingImageData.imageView,aptvLazyLoadingImageData.imageUrl);
			// On a stack, the most recent request is loaded first. notifyAll wakes the loader if
			// it is waiting on an empty stack.
			photosQueue.photosToLoad.push(aptvLazyLoadingImageData);
			photosQueue.photosToLoad.notifyAll();
		}
		
		// A Thread can be started only once. After DeRegisterCallBacks ends it, it is not started
		// again.
		if(photoLoaderThread.getState()==Thread.State.NEW)
			photoLoaderThread.start();
	}
	
    /**
     * This method is responsible for getting the bitmap from cache, from the filesystem or from internet 
     */
	private Bitmap getBitmap(AptvLazyLoadingData aptvLazyLoadingImageData) {
		Bitmap bitmap = null;
		int intUrlHascode = aptvLazyLoadingImageData.imageUrl.hashCode();
		// Cache keys and file names use the absolute hash, so -5 becomes 5.
		if(intUrlHascode < 0)
		{
			intUrlHascode = intUrlHascode * -1;
		}
		//getting the bitmap from memory
		if(AptvImageCaching.getInstance().get(intUrlHascode) != null)
		{
			bitmap =  AptvImageCaching.getInstance().get(intUrlHascode);
			if(bitmap != null)
			{
				return bitmap;
			}
		}
		
		//Get from filesystem
		File dir = null;
		try
		{
			 dir = new File(context.getFilesDir()+"/LazyLoading");
			 if(!dir.exists())
	          {
	             dir.mkdir();
	          }
		}catch (Exception e) {
			e.printStackTrace();
		}
		String strFileName = context.getFilesDir()+"/LazyLoading/"+intUrlHascode;
		File fileBitmap = new File(strFileName);
		if(fileBitmap.exists())
		{
			FileInputStream stream;
			try {
				stream = new FileInputStream(fileBitmap);
				bitmap = BitmapFactoryInstrumentation.decodeStream(stream);
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
			}	
		}
		else
		{
			//Read from the Internet 
			AptvHttpEngineImpl engine = new AptvHttpEngineImpl(context);
			InputStream stream = engine.doGet(aptvLazyLoadingImageData.imageUrl);
			// With no stream, or an answer other than 200, from the network there is no bitmap,
			// and nothing is written.
			if(stream == null || engine.responseCode != 200)
			{
				if(stream != null)
				{
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
			
			// The network stream is copied to the file first and the bitmap is then decoded from
			// that file, since the copy consumes the stream.
			if(aptvLazyLoadingImageData.savelocally)
			{
				fileBitmap = new File(strFileName);
				
				FileOutputStream fileStream;
				try {
					fileStream = new FileOutputStream(fileBitmap);
					CopyStream(stream,fileStream);
					fileStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();	
				}
				FileInputStream readStream;
				try {
					readStream = new FileInputStream(fileBitmap);
					bitmap = BitmapFactoryInstrumentation.decodeStream(readStream);
					readStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();	
				}
				if(bitmap == null)
				{
					fileBitmap.delete();
				}
			}
			else
			{
				bitmap = BitmapFactoryInstrumentation.decodeStream(stream);
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}
	
	/**
     * Piping the Stream
     * @param source
     * @param target
     */
	public void CopyStream(InputStream source, OutputStream target) 
	{
		// Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and
		// errors end the copy silently.
		try
		{
			int BUFFER_SIZE = 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				int count = source.read(buffer, 0, buffer.length);
				if (count == -1)
					break;
				target.write(buffer, 0, count);
			}
		}catch (Exception ex) 
		{

		}
	}

    /**
     *This method is responsible for show the images in UI either from Cache or from internet and also if it is ready this method will load the default image 
     *@param aptvLazyLoadingImageData data holding the imageViews and URL
     */
	private void DisplayImage(AptvLazyLoadingData aptvLazyLoadingImageData)
	{
		int intUrlHascode = aptvLazyLoadingImageData.imageUrl.hashCode();
		if(intUrlHascode < 0)
		{
			intUrlHascode = intUrlHascode * -1;
		}
		AptvLazyLoadingData.ImageViewMetaData metaData = null;
		// The view's tag holds its current position. Reusing an existing tag object keeps one tag
		// per view.
		if(aptvLazyLoadingImageData.imageView.getTag() != null)
		{
			metaData =(AptvLazyLoadingData.ImageViewMetaData) aptvLazyLoadingImageData.imageView.getTag();
		}
		else
		{
			metaData=new AptvLazyLoadingData().new ImageViewMetaData();
		}
		// The loader compares this Id with the request's position before showing the bitmap, so a
		// recycled view does not get an image meant for an older position.
		metaData.Id = aptvLazyLoadingImageData.position;
		aptvLazyLoadingImageData.imageView.setTag(metaData);
		// A miss queues a background load, and the placeholder set by the caller stays until the
		// load finishes.
		if(AptvImageCaching.getInstance().get(intUrlHascode) == null)
		{
			queuePhoto(aptvLazyLoadingImageData);
		}
		else
		{
			if(AptvImageCaching.getInstance().get(intUrlHascode) != null)
			{
				aptvLazyLoadingImageData.imageView.setImageBitmap(AptvImageCaching.getInstance().get(intUrlHascode));
			}
			else
			{
				queuePhoto(aptvLazyLoadingImageData);
			}
		}
	}
	
	/**
	 * This method shows the images from cache(if available) or from internet. Whichever the image is ready load it into the Image View.
	 * @param aptvLazyLoadingImageData data holding the imageViews and URL for more details look {@link AptvLazyLoading}
	 */
	public void GetImages(List<AptvLazyLoadingData> aptvLazyLoadingImageData)
	{
		if(aptvLazyLoadingImageData != null)
		{
			for(int i=0; i<aptvLazyLoadingImageData.size();i++)
			{
				if(aptvLazyLoadingImageData.get(i).imageView != null)
				{
					// -1 means no placeholder. Any other id is shown while the image loads.
					if(aptvLazyLoadingImageData.get(i).defaultResourceId != -1)
					{
						aptvLazyLoadingImageData.get(i).imageView.setImageResource(aptvLazyLoadingImageData.get(i).defaultResourceId);
					}
					// With no URL, only the placeholder is set.
					if(aptvLazyLoadingImageData.get(i).imageUrl != null)
					{
						DisplayImage(aptvLazyLoadingImageData.get(i));
					}
				}
			}
		}
	}

	/**
	 * This method shows the image from cache(if available) or from internet. if the image is ready it loads the image into the Image View.
	 * @param aptvLazyLoadingImageData
	 */
	public void GetImage(AptvLazyLoadingData aptvLazyLoadingImageData)
	{
		if(aptvLazyLoadingImageData != null)
		{
			if(aptvLazyLoadingImageData.imageView != null)
			{
				if(aptvLazyLoadingImageData.defaultResourceId != -1)
				{
					aptvLazyLoadingImageData.imageView.setImageResource(aptvLazyLoadingImageData.defaultResourceId);
				}
				if(aptvLazyLoadingImageData.imageUrl != null)
				{
					DisplayImage(aptvLazyLoadingImageData);
				}
			}
		}
	}

	/**
	 * This method is responsible for de-registering the image downloading threads.
	 */
	public void DeRegisterCallBacks()
	{
		// Ends the loader thread whether it is waiting or working. See the loop condition in
		// PhotosLoader.
		photoLoaderThread.interrupt();
	}

	/**
	 * This class is responsible assigning the bitmap to the image view 
	 * @hide
	 */
    class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		ImageView imageView;
		int resId;
		/**
		 * Constructor
		 * @param bmp
		 * @param image
		 * @param resourceId
		 */
		public BitmapDisplayer(Bitmap bmp, ImageView image,int resourceId)
		{
			bitmap = bmp;
			imageView = image;
			resId=resourceId;
		}
		public void run()
		{
			// Runs on the UI thread. A null bitmap falls back to the default resource if one is
			// given.
			if(bitmap != null)
			{
			    imageView.setImageBitmap(bitmap);
			    bitmap = null;
		    }
			else if(resId != -1)
			{
				imageView.setImageResource(resId);
			}
		}
    }

    
	/**
	 * This class maintained the queue for the images to download 
	 * @hide
	 */
    class PhotosQueue
	{
		private Stack<AptvLazyLoadingData> photosToLoad=new Stack<AptvLazyLoadingData>();
		/**
		 * This method is responsible for delete the image Views from Queue  if image is not available for it .
		 * @param view to be cleaned
		 * @param strUrl to be cleaned
		 */
		public void Clean(ImageView view,String strUrl)
		{
			for(int index = 0; index<photosToLoad.size();)
			{
				if(photosToLoad.get(index).imageView == view && photosToLoad.get(index).imageUrl == strUrl)
				{
					photosToLoad.remove(index);
				}
				else
				{
					++index;
				}
			}
		}
	}
	
	/**
	 * This class is responsible for download the images from internet and put the results to class BitmapDisplayer to show the bitmap to ImageView  
	 * @hide
	 */
    class PhotosLoader extends Thread
	{
		/**
		 * This run method is responsible for asking the helper methods to download image from internet.
		 */
    	
		public void run() 
    	{
    		try
    		{
				// Loops until interrupted, and Thread.interrupted also clears the flag. An
				// interrupt during wait ends the thread through InterruptedException.
				do
				{
					//thread waits until there are images in the
					//queue to be loaded
				           synchronized(photosQueue.photosToLoad)
				           {
				        	   if(photosQueue.photosToLoad.size()==0)
				        		   photosQueue.photosToLoad.wait();
				           }
					if(photosQueue.photosToLoad.size()!=0)
					{
						AptvLazyLoadingData photoToLoad;
					    synchronized(photosQueue.photosToLoad)
						{
							photoToLoad=photosQueue.photosToLoad.pop();
						}
					   
						Bitmap bmp = getBitmap(photoToLoad);
						int intUrlHascode = photoToLoad.imageUrl.hashCode();
						if(intUrlHascode < 0)
						{
							intUrlHascode = intUrlHascode * -1;
						}
						// Bitmaps are cached even when the view was reused and the display below
						// is skipped.
						if(photoToLoad.cacheenabled && bmp != null)
						{
							AptvImageCaching.getInstance().put(intUrlHascode, bmp);
						}
					    try
					    {
					    	int tag = ((AptvLazyLoadingData.ImageViewMetaData)photoToLoad.imageView.getTag()).Id;
					    	// skip views that have been reused for another position
					    	if(photoToLoad.position != tag)
					        {
					        	// continue still evaluates the loop condition, so an interruption
					        	// is honored.
					        	continue;
					        }
					    	try {
					    		BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, photoToLoad.imageView,photoToLoad.defaultResourceId);
					    		((Activity)photoToLoad.imageView.getContext()).runOnUiThread(bmpDisplayer);
							    }
					    	
							   catch (Exception e)
							   {
								   // Fallback for a view whose context is a ContextThemeWrapper
								   // around the Activity.
								   try
							       {
							    	   BitmapDisplayer bmpDisplayer=new BitmapDisplayer(bmp, photoToLoad.imageView,photoToLoad.defaultResourceId);
								       ((Activity)((ContextThemeWrapper)photoToLoad.imageView.getContext()).getBaseContext()).runOnUiThread(bmpDisplayer);
							        }
							       catch (Exception exception)
								   {
									   exception.printStackTrace();
								   }
							   }
					    }
					    catch (Exception e)
					    {
					    	e.printStackTrace();
					    }
					}
				}
				while(!Thread.interrupted());
    		}
    		catch (InterruptedException e) {
    			//allow thread to exit
    		}
    	}
    }
}
