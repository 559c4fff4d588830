/*
 * Holds a parsed painting: its name, its album, the bucket, decoration and stroke lists, and an
 * optional list of integer actions. The lists are kept by reference, so later changes made through
 * them, or by the parser that built them, show up here.
 */
package com.fenlaro.object;

import java.util.ArrayList;

public class PaintMetadata {
	
	private String namePaint;
	private String album;
	private ArrayList<BucketPoint> listBucketPoints;
	private ArrayList<DecoPoint> listDecoPoints;
	private ArrayList<DrawPath> listDrawPaths;
	private ArrayList<Integer> listActions;
	
	
	/**
	 * listActions is not set here and stays null until setListActions is called.
	 */
	public PaintMetadata(String namePaint, String album,
			ArrayList<BucketPoint> listBucketPoints,
			ArrayList<DecoPoint> listDecoPoints,
			ArrayList<DrawPath> listDrawPaths) {
		this.namePaint = namePaint;
		this.album = album;
		this.listBucketPoints = listBucketPoints;
		this.listDecoPoints = listDecoPoints;
		this.listDrawPaths = listDrawPaths;
	}

	
	public String getNamePaint() {
		return namePaint;
	}
	
	public void setNamePaint(String namePaint) {
		this.namePaint = namePaint;
	}
	
	
	public String getAlbum() {
		return album;
	}


	public void setAlbum(String album) {
		this.album = album;
	}


	public ArrayList<BucketPoint> getListBucketPoints() {
		return listBucketPoints;
	}
	
	public void setListBucketPoints(ArrayList<BucketPoint> listBucketPoints) {
		this.listBucketPoints = listBucketPoints;
	}
	
	public ArrayList<DecoPoint> getListDecoPoints() {
		return listDecoPoints;
	}
	
	public void setListDecoPoints(ArrayList<DecoPoint> listDecoPoints) {
		this.listDecoPoints = listDecoPoints;
	}
	
	public ArrayList<DrawPath> getListDrawPaths() {
		return listDrawPaths;
	}
	
	public void setListDrawPaths(ArrayList<DrawPath> listDrawPaths) {
		this.listDrawPaths = listDrawPaths;
	}


	public ArrayList<Integer> getListActions() {
		return listActions;
	}


	public void setListActions(ArrayList<Integer> listActions) {
		this.listActions = listActions;
	}
	
	/**
	 * Recycles each decoration's bitmap but leaves the lists in place. Those DecoPoints then draw
	 * nothing and can't be hit. A null or empty list is skipped.
	 */
	public void onDestroy(){
		if(listDecoPoints != null && listDecoPoints.size() > 0){
			int size = listDecoPoints.size();
			for(int i = 0;i < size; i ++){
				listDecoPoints.get(i).onDestroy();
			}
		}
	}
}
