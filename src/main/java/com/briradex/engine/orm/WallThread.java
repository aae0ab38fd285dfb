/*
 * Holds one wall thread's display data (name, content, color, creator, like and post counts,
 * favorite flag, feature image, sort order) and a cache of its posts keyed by id. getWallPost
 * creates a post bound to this thread and engine on first request and returns that same object
 * afterwards. onDispatchedResponses uses this cache to route a server payload to the post named in
 * its "post_id" field.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.ThreadFeatureImage;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallThread {
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	EngineController engine;
	/**
	 * Cache of posts by id, filled only through getWallPost so each id maps to exactly one
	 * WallPost.
	 */
	Map<Integer, WallPost> allPosts;
	List<WallPost> posts;
	String name;
	String content;
	public WallThread(EngineController game){
		this.engine = game;
		this.allPosts = new HashMap<Integer, WallPost>();
		this.posts = new ArrayList<WallPost>();
		this.name = "";
		this.content = "";
	}
	int id,orderId;
	public void setId(int id){
		this.id = id;
	}
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
	Wall wall;
	public Wall getWall() {
		return wall;
	}
	public void setWall(Wall wall) {
		this.wall = wall;
	}
	String colorHex;
	public void setColorHex(String hex){
		colorHex = hex;
	}
	public String getColorHex(){
		return colorHex;
	}
	UserCG creator;
	public void setCreator(UserCG user){
		this.creator = user;
	}
	public UserCG getCreator(){
		return creator;
	}
	int likeCount;
	public int getLikeCount(){
		return likeCount;
	}
	public void setLikeCount(int like){
		this.likeCount = like;
	}
	int postCount;
	public int getPostCount() {
		return postCount;
	}
	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}
	boolean isFavorite;
	public void setFavorite(boolean isFav){
		this.isFavorite = isFav;
	}
	public boolean isFavorite(){
		return isFavorite;
	}
	public int getId() {
		return id;
	}
	ThreadFeatureImage image;
	public void setThreadFeatureImage(ThreadFeatureImage tfi){
		image = tfi;
	}
	public ThreadFeatureImage getThreadFeatureImage(){
		return image;
	}
	/**
	 * Never returns null: an unseen id gets a new WallPost with its id and thread set, stored
	 * before returning, so a second call with the same id returns the same instance.
	 */
	public WallPost getWallPost(int id) {
		WallPost post;
		if (allPosts.containsKey(id)) {
			post = allPosts.get(id);
		} else {
			post = new WallPost(engine);
			post.setId(id);
			post.setThread(this);
			allPosts.put(id, post);
		}
		return post;
	}
	/**
	 * The post is looked up or created through getWallPost, so responses for a post not yet cached
	 * still get a holder that later lookups share.
	 */
	public List<WallResponse> onDispatchedResponses(ISFSObject params) {
		int wall_post_id = params.getInt("post_id");
		WallPost p = getWallPost(wall_post_id);
		return p.onDispatchedResponses(params);
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
