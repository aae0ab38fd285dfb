/*
 * Holds one response on a wall post: its id, creator, text, image path and image, favourite flag,
 * like count, parent post and thread, and order id. Its methods only read and write these fields
 * without checks, so each stays null, 0 or false until set.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.ResponseFeatureImage;

public class WallResponse {

	UserCG creator;
	int id;

	String content;

	/**
	 * Kept apart from image: setImagePath neither loads nor changes the image, which only setImage
	 * sets.
	 */
	String image_path;

	EngineController engine;

	ResponseFeatureImage image;

	boolean isFavorite;
	int likeCount;
	WallPost post;
	WallThread thread;

	/**
	 * Stored as given; this class never sets it itself or orders responses by it.
	 */
	int orderId;

	/**
	 * The parameter named game is stored as engine; no other field is set here.
	 */
	public WallResponse(EngineController game) {

		this.engine = game;

	}

	public void setId(int rid) {

		this.id = rid;

	}

	public int getId() {
		return id;
	}

	public WallPost getPost() {
		return post;
	}

	public void setPost(WallPost wPost) {
		post = wPost;
	}

	public WallThread getThread() {
		return thread;
	}

	public void setThread(WallThread wThread) {
		thread = wThread;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserCG getCreator() {
		return creator;
	}

	public void setCreator(UserCG creator) {
		this.creator = creator;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFav) {
		this.isFavorite = isFav;
	}

	public ResponseFeatureImage getImage() {
		return image;
	}

	public void setImage(ResponseFeatureImage image) {
		this.image = image;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int lCount) {
		likeCount = lCount;
	}

	public void setImagePath(String image_path) {
		this.image_path = image_path;
	}

	public String getImagePath() {
		return this.image_path;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
