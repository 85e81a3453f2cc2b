/*
 * Loads images into ImageViews in the background. GetImage and GetImages first show the default
 * resource, then DisplayImage either sets a bitmap from the AptvImageCaching singleton or pushes
 * the request onto a stack guarded by its own monitor. One worker thread pops requests newest
 * first and gets each bitmap from memory, from a file under the app's files directory, or over
 * HTTP, optionally saving it to that file. It posts the bitmap to the UI thread only if the view's
 * tag still holds the request's position. The constructor sizes the cache, and DeRegisterCallBacks
 * interrupts the worker.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import com.ellavik.android.engine.aidl.AptvLazyLoading;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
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

public class AptvLazyLoadingImpl_IPL implements AptvLazyLoading
{
	/**
	 * Started lazily by queuePhoto on the first request; a Java thread can only start once, so
	 * after DeRegisterCallBacks interrupts it, its state is no longer NEW and it is never
	 * restarted.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader();
	PhotosQueue photosQueue = new PhotosQueue();

	private Context context;
    
	public AptvLazyLoadingImpl_IPL(Context c)
	{ 	
		this.context = c;
		try{
			// The cast throws if the context is not an Activity; the catch then falls back to a 2
			// MB cache.
			ActivityManager mam = (ActivityManager)((Activity)c).getSystemService(Context.ACTIVITY_SERVICE);
			int memInMegaBytes = mam.getMemoryClass();
			// One eighth of the app's memory class, in bytes: a 64 MB class gives 64*1024*1024/8 =
			// 8,388,608.
			int cacheSize = memInMegaBytes * 1024 * 1024 / 8;
		
			AptvImageCaching.getInstance().prepareCache(cacheSize);
			// The cache is a shared singleton, so creating any instance empties entries cached by
			// earlier ones.
			AptvImageCaching.getInstance().clear();
		}		
		catch ( Exception e )
		{
			AptvImageCaching.getInstance().prepareCache(2*1024*1024);
			AptvImageCaching.getInstance().clear();
			e.printStackTrace();			
		}
		// Below normal priority so that decoding yields to the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
	}

	private void queuePhoto(AptvLazyLoadingData data) 
	{
		// This is the same monitor the worker waits on, and notifyAll wakes it.
		synchronized (photosQueue.photosToLoad) 
		{
			// Drops older pending entries for this view and URL so the new one replaces them; both
			// are compared by reference, so an equal URL held in a different String object is not
			// removed.
			photosQueue.Clean(data.imageView,data.imageUrl);
			photosQueue.photosToLoad.push(data);
			photosQueue.photosToLoad.notifyAll();
		}			
				
		//start thread if it's not started yet
		if(photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();				
	}

	private Bitmap getBitmap(AptvLazyLoadingData data)
	{
		Bitmap bitmap =null;
		// The absolute hash is both the memory-cache key and the file name, e.g. hash -5 gives key
		// 5 and file "IPL/5"; URLs with equal hashes share one entry.
		int key = data.imageUrl.hashCode();
		if(key < 0)
			key*=-1;		
		if(AptvImageCaching.getInstance().get(key) != null)
		{		
			bitmap = AptvImageCaching.getInstance().get(key);
			if(bitmap != null)
				return bitmap;
		}			
		try	{			
			File file = new File(context.getFilesDir()+"/LazyLoading"+"/IPL");
			if(!file.exists())
				file.mkdirs();
		} catch (Exception ex){			
			 ex.printStackTrace();
		}
		String filename=String.valueOf(key);
		String filepath = context.getFilesDir()+"/LazyLoading"+"/IPL"+"/"+filename;				
		File f = new File(filepath);
        //from file system
        if(f.exists())
        {
			// Any decode failure leaves bitmap null; only FileNotFoundException is logged.
			try {
				InputStream is = new FileInputStream(f);
				bitmap = BitmapFactoryInstrumentation.decodeStream(is);
				is.close();					
			} catch (FileNotFoundException e){
				e.printStackTrace();
			} catch (Exception e){
			}
        }
        //from web
        else
        {
            AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(context);
            // A null stream from doGet yields a null bitmap, so the displayer falls back to the
            // default resource.
            InputStream is = httpEngine.doGet(data.imageUrl);
            if(is == null)
             bitmap = null;
            else if(data.savelocally)
            {
            	// Writes the response to disk, then decodes from that file, so later calls take
            	// the file-system path; if the copy fails the partial file is deleted, reopening
            	// it fails, and bitmap stays null.
            	File cacheFile = new File(filepath);
				try
				{
					FileOutputStream fos = new FileOutputStream(cacheFile);
					try
					{
						copyStreamChecked(is, fos);
					}
					finally
					{
						fos.close();
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					cacheFile.delete();
				}
				InputStream is_new;
				try
				{
					is_new = new FileInputStream(cacheFile);
					bitmap = BitmapFactoryInstrumentation.decodeStream(is_new);
		            is_new.close();				
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}				
            }
            else
            {
	            // Without savelocally the network stream is decoded directly and nothing is
	            // written.
	            bitmap = BitmapFactoryInstrumentation.decodeStream(is);
            }
            if(is != null)
            {
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
            }
        }
        return bitmap;
	}	
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; any exception ends the copy silently, so
	 * the caller can't tell a partial copy from a full one.
	 */
	public void CopyStream(InputStream is, OutputStream os)
    {
		try
		{
	        final int buffer_size=1024;
	        	byte[] bytes=new byte[buffer_size];
		    	for(;;)
		    	{
					int count=is.read(bytes, 0, buffer_size);
					if(count==-1)
					break;
					os.write(bytes, 0, count);					
		    	}
		}
        catch(Exception ex){}
    }

	/**
	 * Same loop, but propagates IOException so getBitmap can delete the partial file.
	 */
	private void copyStreamChecked(InputStream is, OutputStream os) throws IOException
	{
		byte[] bytes = new byte[1024];
		int count;
		while ((count = is.read(bytes, 0, bytes.length)) != -1)
			os.write(bytes, 0, count);
	}
	
	private void DisplayImage(AptvLazyLoadingData data) 
	{
		int key = data.imageUrl.hashCode();
		if(key < 0)
			key*=-1;		
		
		// The tag must be null or an ImageViewMetaData, or the cast throws; Id records the latest
		// position requested for this view, which the worker compares to discard results for
		// recycled views.
		AptvLazyLoadingData.ImageViewMetaData md = (AptvLazyLoadingData.ImageViewMetaData)data.imageView.getTag();
		if(md == null)
			md = (new AptvLazyLoadingData()).new ImageViewMetaData();
		
		md.Id = data.position;
		data.imageView.setTag(md);
		
		// A cache hit is shown at once on the calling thread; only misses go to the worker.
		if(AptvImageCaching.getInstance().get(key) != null)
		{	
			Bitmap b = AptvImageCaching.getInstance().get(key);
			if(b != null)
			{
				data.imageView.setImageBitmap(AptvImageCaching.getInstance().get(key));				
			}		
			else
			{
				queuePhoto(data);
			}
		}
		else
		{
			queuePhoto(data);
		}
	}
	
	class PhotosQueue
	{
		/**
		 * A stack, so the most recent request is served first.
		 */
		private Stack<AptvLazyLoadingData> photosToLoad=new Stack<AptvLazyLoadingData>();
		
		public void Clean(ImageView view,String url)
	    {
	        for ( int k = 0; k < photosToLoad.size() ; )
	        {
	            if(photosToLoad.get(k).imageView==view && photosToLoad.get(k).imageUrl == url )
	                photosToLoad.remove(k);
	            else 
	                ++k;
	        }
	    }
	}
	
	class PhotosLoader extends Thread 
	{
	    @Override
	    public void run() 
	    {
	        try 
	        {
	            do
	            {
	                //thread waits until there are any images to load in the queue
	                    synchronized(photosQueue.photosToLoad)
	                    {
	                    	// Sleeps only when empty; the emptiness check is repeated under the
	                    	// lock before popping, because Clean can remove entries in between.
	                    	if(photosQueue.photosToLoad.size()==0)
	                    	photosQueue.photosToLoad.wait();
	                    }
	                if(photosQueue.photosToLoad.size()!=0) 
	                {
	                    AptvLazyLoadingData photoToLoad;
	                    synchronized(photosQueue.photosToLoad)
	                    {
	                        if(photosQueue.photosToLoad.isEmpty())
	                            continue;
	                        photoToLoad=photosQueue.photosToLoad.pop();
	                    }
	                    
	                    Bitmap bmp = getBitmap(photoToLoad);
	                    
	        			int key = photoToLoad.imageUrl.hashCode();
	        			if(key < 0)
	        				key*=-1;		        		
						// Caches only non-null bitmaps whose request enabled caching.
						if( photoToLoad.cacheenabled && bmp != null )
						{
							AptvImageCaching.getInstance().put(key, bmp);						
						}
	                    try 
	                    {
	                    	// Means there are some clean up to be done
	                    	AptvLazyLoadingData.ImageViewMetaData md = (AptvLazyLoadingData.ImageViewMetaData)photoToLoad.imageView.getTag();
	                    	// A stale position skips display, but the bitmap stays cached; a null
	                    	// tag throws here and is caught below, dropping the result.
	                    	if(photoToLoad.position != md.Id)
	                    	{
	            				continue;
	                    	}
		                    BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView,photoToLoad.defaultResourceId);
		                    // runOnUiThread needs an Activity; if the view's context is a
		                    // ContextThemeWrapper, its base context is tried next.
		                    try 
		                    {
			                    ((Activity)photoToLoad.imageView.getContext()).runOnUiThread(bd);
		                    } 
		                    catch (Exception e) 
		                    {
		                    	try 
		                    	{
									((Activity)((ContextThemeWrapper)photoToLoad.imageView.getContext()).getBaseContext()).runOnUiThread(bd);
								} 
		                    	catch (Exception e2) 
		                    	{
									e2.printStackTrace();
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
	        catch (InterruptedException e)
	        {}
	    }    
	}		
	
	/**
	 *  Used to display bitmap in the UI thread
	 */
	class BitmapDisplayer implements Runnable
	{
	    /**
	     * Runs on the UI thread; a null bitmap shows resId unless it is -1.
	     */
	    Bitmap bitmap;
	    ImageView imageView;
	    int resId;	    
	    public BitmapDisplayer(Bitmap b, ImageView i,int id)
	    {
	    	bitmap=b;
	    	imageView=i;
	    	resId= id;
	    }
	    
	    @Override
	    public void run()
	    {
	        if(bitmap!=null)
	        {
	            imageView.setImageBitmap(bitmap);
	            // Drops this runnable's reference once the view holds the bitmap.
	            bitmap = null;
	        }
	        else if(resId != -1)
	        {
            	imageView.setImageResource(resId);
	        }
	    }
	}	
	
	/**
	 * Each entry without a view is skipped; one without a URL keeps only its default resource.
	 */
	@Override
	public void GetImages(List<AptvLazyLoadingData> data)
	{
		if(data != null)
		{
			for (int i = 0 ; i< data.size() ; ++i)
			{
				if(data.get(i).imageView != null)
				{
			         if(data.get(i).defaultResourceId != -1)
			        	 data.get(i).imageView.setImageResource(data.get(i).defaultResourceId);				
					
					if(data.get(i).imageUrl != null)
						DisplayImage(data.get(i));
				}
			}			
		}
	}	
	
	@Override
	public void DeRegisterCallBacks()
	{
		// The worker exits from wait, or after its current item via the Thread.interrupted check;
		// pending requests stay on the stack.
		photoLoaderThread.interrupt();		
	}

	/**
	 * Single-request form of GetImages, with the same placeholder-then-load order.
	 */
	@Override
	public void GetImage(AptvLazyLoadingData data)
	{
		if(data != null && data.imageView != null)
		{
			if(data.defaultResourceId != -1)
				data.imageView.setImageResource(data.defaultResourceId);				
	
			if(data.imageUrl != null)
				DisplayImage(data);			
		}		
	}
}
