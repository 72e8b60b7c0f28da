/*
 * Shows the .jpg and .mp4 files found in a directory on internal and external storage as a grid,
 * newest first, and lets the user open, share or delete them. onResume starts FileTask, which
 * refills three shared path lists off the main thread, sorts them by modification time and passes
 * the combined list to ListAdapter in onPostExecute. A long press toggles selection mode through
 * longClickVisible, which clears every item's flag and the adapter's selectCount. In that mode
 * taps flip items, and the trash and export buttons act on the flagged ones. Outside that mode a
 * tap opens an image pager over jpgList, or a video player for any other path.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.model.DevMountInfo;
import com.elvivia.haisi.model.GalleryInfo;
import com.elvivia.haisi.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryActivity extends Activity  implements View.OnClickListener{
	public  static final String TAG="GalleryActivity";
	private LinearLayout backLayout;
	private LinearLayout trashLayout;
	private LinearLayout cancelLayout;
	private LinearLayout exportLayout;
	private GridView gridView;
	/**
	 * Combined jpg and video paths filled by FileTask; the adapter keeps its own separate
	 * GalleryInfo list, which setPathList rebuilds from this one.
	 */
	private List<String> arrayList;

 	/**
 	 * True while selection mode is on; only longClickVisible flips it.
 	 */
 	private boolean isLongClick;
	private ListAdapter listAdapter;
	private List<String> videoList;
	/**
	 * Declared as ArrayList because imageBrower takes that type and puts the whole list into the
	 * pager intent.
	 */
	private ArrayList<String> jpgList;
	private LinearLayout searchLayout;
	private TextView nothingTv;
	private TachApplication tachApp;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
		Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		arrayList = new ArrayList<String>();
		jpgList = new ArrayList<String>();
		videoList = new ArrayList<String>();
		initView();
    }

	@Override
	protected void onResume() {
		super.onResume();
		tachApp.activityOnResume();
		Glide.with(this).resumeRequests();
		// A new scan runs on every resume, so the grid is rebuilt each time the activity comes
		// back to the foreground.
		new FileTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		tachApp.activityOnPause();
		Glide.with(this).pauseRequests();
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		trashLayout = (LinearLayout) findViewById(R.id.trash_layout);
		trashLayout.setOnClickListener(this);
		cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
		cancelLayout.setOnClickListener(this);
		exportLayout = (LinearLayout) findViewById(R.id.export_layout);
		exportLayout.setOnClickListener(this);

		nothingTv = (TextView) findViewById(R.id.nothing_tv);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		gridView = (GridView) findViewById(R.id.gridview);
		listAdapter = new ListAdapter(this);
		gridView.setAdapter(listAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In selection mode a tap flips the item's flag and the boolean overload moves
				// selectCount by one in the matching direction; only the tapped cell's check image
				// is redrawn, without notifyDataSetChanged.
				if (isLongClick){
					GalleryInfo photoInfo = listAdapter.getItem(position);
					photoInfo.setSelect();
					listAdapter.setSelectCount(listAdapter.getItem(position).isSelect());
					ImageView seletImg = (ImageView) view.findViewById(R.id.selet_img);
					seletImg.setImageResource(photoInfo.isSelect() ? R.drawable.select_true : R.drawable.select_false);
				}else{
					// indexOf gives the tapped path's position in jpgList, which becomes the
					// pager's start page; any path without ".jpg" goes to PlayMp4Activity under
					// the "path" extra.
					if (listAdapter.getItem(position).getPath().contains(".jpg")){
                        Log.d(TAG,"position:"+listAdapter.getItem(position).getPath()+" indexOf"+jpgList.indexOf(listAdapter.getItem(position).getPath()));
                        imageBrower(jpgList.indexOf(listAdapter.getItem(position).getPath()),jpgList);
					}else{
						Intent intent = new Intent(GalleryActivity.this, PlayMp4Activity.class);
						intent.putExtra("path",listAdapter.getItem(position).getPath());
						startActivity(intent);
					}
				}
			}
		});
		// Returning true consumes the long press, so the click listener does not also fire for the
		// same gesture.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
				Log.d(TAG,"onItemLongClick:");
				longClickVisible();
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Glide.get(this).clearMemory();
	}
	
	protected void imageBrower(int position, ArrayList<String> urls2) {
        Log.d(TAG,"position:"+position);
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * Each toggle clears every flag and zeroes selectCount, whether entering or leaving the mode,
	 * so every selection starts empty; INVISIBLE keeps the buttons' space in the layout.
	 */
	public void longClickVisible() {
		isLongClick = !isLongClick;
		trashLayout.setVisibility(isLongClick ? View.VISIBLE : View.INVISIBLE);
		cancelLayout.setVisibility(isLongClick ? View.VISIBLE : View.INVISIBLE);
		exportLayout.setVisibility(isLongClick ? View.VISIBLE : View.INVISIBLE);
		listAdapter.setSelectAll(false);
		listAdapter.setLongClick(isLongClick);
		listAdapter.setSelectCount(0);
		
		listAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_layout:
			GalleryActivity.this.onBackPressed();
			break;
		case R.id.export_layout:
			// One share chooser is opened per flagged file that still exists, then selection mode
			// is left, which also clears the flags.
			if (listAdapter.getSelectCount() >0){
				for (int i = 0; i < listAdapter.getCount(); i++) {
					if (listAdapter.getItem(i).isSelect()){
						File exportFile = new File(listAdapter.getItem(i).getPath());
						if (exportFile.exists()){
							shareMsg("share", "", exportFile.getPath());
						}
					}
			}
				longClickVisible();
				if (listAdapter.getCount() < 1)
					nothingTv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.trash_layout:
			// Flagged files that exist are deleted and dropped from all lists; flagged entries
			// whose file is already gone stay in the grid.
			if (listAdapter.getSelectCount() >0){
				for (int i = 0; i < listAdapter.getCount(); i++) {
					if (listAdapter.getItem(i).isSelect()){
						File file = new File(listAdapter.getItem(i).getPath());
						if (file.exists()) {
							file.delete();
							mediaScanner(file);
							// These lookups read item i's path, so they must run before
							// listAdapter.remove(i) drops that item.
							jpgList.remove(listAdapter.getItem(i).getPath());
							videoList.remove(listAdapter.getItem(i).getPath());
							listAdapter.remove(i);
							// Removal shifts later items down, so i is stepped back to revisit the
							// same index: with items 2 and 3 flagged, after 2 goes the old item 3
							// sits at 2 and is checked next.
							i--;
						}
					}
				}
				listAdapter.notifyDataSetChanged();
				longClickVisible();
				if (listAdapter.getCount() < 1)
					nothingTv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.cancel_layout:
			longClickVisible();
			break;
		default:
			break;
		}
	}
	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri so the system media scanner
	 * re-examines the deleted path.
	 */
	private void mediaScanner(File refreshFile) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(refreshFile));
		sendBroadcast(scanIntent);
	}
	/**
	 * Returns the duration in milliseconds from the file's metadata; a missing or unreadable file,
	 * or absent metadata (parseLong on null throws a RuntimeException), yields 0. render calls it
	 * on the UI thread for each mp4 cell it draws.
	 */
	public static long getFileDuration(String path) {
		long duration = 0;
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			FileInputStream inputStream = new FileInputStream(path);
			retriever.setDataSource(inputStream.getFD());
			duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return duration;
	}
	/**
	 * File.lastModified gives 0 for a missing file, so such paths sort last under the newest-first
	 * comparators.
	 */
	public long lastModified(String fileName){
		File  f = new File(fileName);
		return f.lastModified();
	}

	private static class ViewHolder {
		RelativeLayout bottomLayout;
		TextView timeTv;
		ImageView photoView;
		ImageView seletImg;
		ImageView gallery_playIv;

		/**
		 * Formats a millisecond duration as minutes and seconds, e.g. 75000 becomes "01:15".
		 */
		private SimpleDateFormat sdf;

		public ViewHolder(View view) {
			bottomLayout= (RelativeLayout) view.findViewById(R.id.bottom_layout);
			timeTv = (TextView) view.findViewById(R.id.time_tv);
			photoView = (ImageView) view.findViewById(R.id.title_img);
			seletImg = (ImageView) view.findViewById(R.id.selet_img);
			gallery_playIv = (ImageView) view.findViewById(R.id.gallery_play_iv);
			sdf = new SimpleDateFormat("mm:ss");
		}

        /**
         * Reuses a holder stored as the view's tag, otherwise builds a new one by looking up the
         * child views again.
         */
        public static ViewHolder getFromView(View view) {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                return (ViewHolder) tag;
            } else {
                return new ViewHolder(view);
            }
        }

		/**
		 * Glide loads the path into photoView with a placeholder; jpg cells hide the duration bar
		 * and play icon, while mp4 cells show them with the formatted duration. The check image
		 * follows the item's flag and is visible only in selection mode. Any exception is logged
		 * so one bad cell does not stop the rest.
		 */
		public void render(final Context context, final GalleryInfo photoInfo, boolean mIsLongCLick) {

			try {
				Glide.with(context)
						.load(photoInfo.getPath())
						.placeholder(R.drawable.wait_for)
						.into(photoView);
				if (photoInfo.getPath().endsWith("jpg")) {
					bottomLayout.setVisibility(View.INVISIBLE);
					gallery_playIv.setVisibility(View.INVISIBLE);
				} else if(photoInfo.getPath().endsWith("mp4")) {
					Log.d(TAG,"photoInfo.getPath()):" + photoInfo.getPath());
					timeTv.setText(sdf.format(getFileDuration(photoInfo.getPath())));
					bottomLayout.setVisibility(View.VISIBLE);
					gallery_playIv.setVisibility(View.VISIBLE);
				}
				seletImg.setImageResource(photoInfo.isSelect() ? R.drawable.select_true : R.drawable.select_false);
				seletImg.setVisibility(mIsLongCLick ? View.VISIBLE : View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps each path in a GalleryInfo carrying its selection flag; selectCount is kept by callers
	 * and never recomputed from the flags.
	 */
	class ListAdapter extends BaseAdapter {

		private Context context;
		private List<GalleryInfo> arrayList;
		private boolean mIsLongCLick;
		private int selectCount;
		public ListAdapter(Context context){
			this.context=context;
			arrayList = new ArrayList<GalleryInfo>();
			selectCount = 0;
		}
		
		public void setLongClick(boolean isLongClick) {
			mIsLongCLick = isLongClick;
		}
		public void setArrayList(List<GalleryInfo> arrayList) {
			this.arrayList = arrayList;
		}
		
		/**
		 * Sets every flag but leaves selectCount alone, so callers reset it themselves, as
		 * longClickVisible does.
		 */
		public void setSelectAll(boolean isAll) {
			for (int i = 0; i < arrayList.size(); i++) {
				arrayList.get(i).setSelect(isAll);
			}
		}
		
		/**
		 * Rebuilds the list from scratch, so each rescan discards all selection flags.
		 */
		public void setPathList(List<String> mArrayList) {
			arrayList.clear();
			for (int i = 0; i < mArrayList.size(); i++) {
				GalleryInfo galleryInfo = new GalleryInfo();
				galleryInfo.setPath(mArrayList.get(i));
				arrayList.add(galleryInfo);
			}
		}

		public int getSelectCount() {
			return selectCount;
		}

		public void setSelectCount(int selectCount) {
			this.selectCount = selectCount;
		}
		/**
		 * Adds or subtracts one per tap; selecting three items and then deselecting one leaves 2.
		 */
		public void setSelectCount(boolean isSelectCount) {
			selectCount = isSelectCount ? selectCount+1 : selectCount-1;
		}

		public List<GalleryInfo>  getArrayList() {
			return arrayList;
		}

		public void remove(int index) {
			arrayList.remove(index);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public GalleryInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gallery_list, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = ViewHolder.getFromView(convertView);
            }
			viewHolder.render(context,getItem(position),mIsLongCLick);
			return convertView;
		}
	}
	/**
	 * doInBackground scans internal storage and then external storage; onPostExecute hands the
	 * result to the adapter on the UI thread.
	 */
	class FileTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			Log.d(TAG,"doInBackground");
			DevMountInfo devMountInfo = DevMountInfo.getInstance(GalleryActivity.this);
			
			arrayList.clear();
			jpgList.clear();
			videoList.clear();
			// Each root is the mount path plus separator plus getDirFile(); a null listFiles
			// result means the path is unreadable or not a directory and is skipped.
			if (DevMountInfo.internalAvailable() || DevMountInfo.externalAvailable()){
				File internalfile;
				if (DevMountInfo.internalAvailable()){
					internalfile = new File(devMountInfo.getInternalPath()+File.separator+devMountInfo.getDirFile());
					if (internalfile!=null && internalfile.exists() && internalfile.listFiles()!=null){
						File[] files = internalfile.listFiles();
						Log.e(TAG, "internalfile -- files.length ==" + files.length);
						for (int i = 0; i < files.length; i++) {
                            Log.d(TAG,"internalAvailable:"+files[i].getAbsolutePath());
							// A path containing ".jpg" counts as a photo before ".mp4" is checked,
							// so "a.jpg.mp4" lands in jpgList; paths with neither are ignored.
							if (files[i].getAbsolutePath().contains(".jpg")){
								jpgList.add(files[i].getAbsolutePath());
							}else if (files[i].getAbsolutePath().contains(".mp4")){
								videoList.add(files[i].getAbsolutePath());
							}
						}
					}
				}

				if (DevMountInfo.externalAvailable()){
					File externalFile = new File(devMountInfo.getExternalPath()+File.separator+devMountInfo.getDirFile());
					if (externalFile!=null && externalFile.exists() && externalFile.listFiles()!=null) {
						File[] files = externalFile.listFiles();
						Log.e(TAG, "externalAvailable:" + files.length);
						Log.e(TAG, "externalFile -- files.length ==" + files.length);
						for (int i = 0; i < files.length; i++) {
							if (files[i].getAbsolutePath().contains(".jpg")) {
								jpgList.add(files[i].getAbsolutePath());
							} else if (files[i].getAbsolutePath().contains(".mp4")) {
								videoList.add(files[i].getAbsolutePath());
							}
						}
					}
				}
			}
			// The combined list starts as photos then videos, but the sort below interleaves them
			// by time.
			for (int i = 0; i < jpgList.size(); i++) {
				arrayList.add(jpgList.get(i));
			}
			for (int i = 0; i < videoList.size(); i++) {
				arrayList.add(videoList.get(i));
			}
			
			// newest first
			Collections.sort(jpgList, new Comparator<String>(){  
	            @Override  
	            public int compare(String lhs, String rhs) {  
	            	return Long.compare(lastModified(rhs), lastModified(lhs));
	            }  
	        });  
			Collections.sort(videoList, new Comparator<String>(){  
	            @Override  
	            public int compare(String lhs, String rhs) {  
	            	return Long.compare(lastModified(rhs), lastModified(lhs));
	            }  
	        });  
			Collections.sort(arrayList, new Comparator<String>(){  
	            @Override  
	            public int compare(String lhs, String rhs) {  
	            	return Long.compare(lastModified(rhs), lastModified(lhs));
	            }  
	        });  
			// The count lets onPostExecute choose between the grid and the empty message.
			return arrayList.size();
		}

		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// search_layout is hidden on both branches; nothingTv shows only when the scan found
			// nothing.
			listAdapter.setPathList(arrayList);
			listAdapter.notifyDataSetChanged();
		if (result >0){
			Log.e(TAG, "listAdapter");
			nothingTv.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.INVISIBLE);
		}else {
			Log.e(TAG, "nothingTv setVisibility");
			nothingTv.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.INVISIBLE);
		}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			nothingTv.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}
    public void shareMsg(String activityTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
			Log.i("testaaa", imgPath);
			Log.i("testaaa", "low:"+imgPath.toLowerCase());
			// file extension after the last dot
			String suffix = imgPath.toLowerCase().substring(imgPath.lastIndexOf('.') + 1);
			Log.i("testaaa", "suffix:"+suffix);
            if (f != null && f.exists() && f.isFile() && isPic(suffix)) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }else if (f != null && f.exists() && f.isFile() && suffix.equals("mp4")) {
                intent.setType("video/*");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * Matching is case-sensitive, so it relies on shareMsg having lowercased the suffix.
     */
    private boolean isPic(String suffix) {

        if (suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png")) {
            return true;
        }
        return false;
    }
}
