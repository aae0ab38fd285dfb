/*
 * Client model of one wall post: its content, creator, image, counts and a cache of responses
 * keyed by response id. onDispatchedResponses turns a server message with indexed keys into
 * WallResponse objects. Along the way it updates each creator's avatar and queues response images
 * through engine.assetCacher, then notifies the listener if one was set. getResponse reuses one
 * instance per id, so repeated messages update existing responses rather than adding copies.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.PostFeatureImage;
import com.briradex.engine.ui.element.ResponseFeatureImage;
import com.briradex.engine.ui.element.WallPostListener;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class WallPost {
	
	UserCG creator;
	int id;
	
	String content;

    String image_path;
	
	EngineController engine;
	
	WallPostListener listener;
	
	PostFeatureImage image;
	
	/**
	 * getAllResponses hands out this map itself, not a copy.
	 */
	ConcurrentMap<Integer, WallResponse> allResponses;
	
	boolean isFavorite;
	int likeCount;
	int responseCount;
	WallThread thread;
	private boolean hasListener;

    int orderId;

	boolean sticky;

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public WallPost(EngineController game) {
		
		this.engine = game;

		sticky = false;

		allResponses = new ConcurrentHashMap<>();
		
	}
	
	/**
	 * A new response gets this post and the thread current at that moment; setThread called later
	 * does not reach responses already made.
	 */
	public WallResponse getResponse(int resId) {
		
		WallResponse response;
		
		if (allResponses.containsKey(resId)) {
			response = allResponses.get(resId);	
		}
		else {
			response = new WallResponse(engine);
			response.setId(resId);
			response.setPost(this);
			response.setThread(thread);
			
			allResponses.put(resId, response);
		}
		
		return response;
		
	}

	public void setId(int tid) {

		this.id = tid;
		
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
	
	public int getId() {
		return id;
	}

	public void setResponseCount(int responseCount) {
		this.responseCount = responseCount;	
	}

	public int getResponseCount() {
		return responseCount;	
	}

	/**
	 * Reads content_0, resp_id_0 and so on until the first missing resp_id_, for at most 1500
	 * entries, and returns them in message order. responseCount becomes the number read; keys for
	 * indexes 0 to 4 give 5. Creators get the response time as their avatar stamp, so their avatar
	 * changes only if no newer stamp is stored.
	 */
	public List<WallResponse> onDispatchedResponses(ISFSObject messageObj) {
		
		List<WallResponse> responseList = new ArrayList<WallResponse>();
		
		int index = 0;
		for (int x = 0; x < 1500; x++) {	
			
			if (!messageObj.containsKey("resp_id_" + index)) {
				break;
			}
			
			String content = messageObj.getUtfString("content_" + index);
			
			int id = messageObj.getInt("resp_id_" + index);
            int likeCount = messageObj.getInt("l_c_" + index);
            long lastMsgTime = messageObj.getLong("cr_t_" + index);
            boolean isFav = messageObj.getBool("fav_" + index);
            String image_path = messageObj.getUtfString("im_pa_" + index);
            String creator_avatar = messageObj.getUtfString("av_cr_" + index);
            String username_creator = messageObj.getUtfString("un_cr_" + index);

            int userId = messageObj.getInt("uid_c_" + index);

            UserCG creator = engine.initializer.getUser(userId);
            creator.setUsername(username_creator);
            creator.updateAvatarInfo(creator_avatar, lastMsgTime);
			
			WallResponse response = this.getResponse(id);
			 
			// orderId is the response's position within this message.
			response.setOrderId(index);
			response.setContent(content);
			response.setCreator(creator);
			response.setFavorite(isFav);
			response.setImagePath(image_path);
			response.setLikeCount(likeCount);
			
			// length() is called on im_pa_, so the key must be present; an empty path means no
			// image. The image is created and queued once per response, and a new path later does
			// not replace it.
			if (image_path.length() > 0) {
				
				if (response.getImage() == null) {
                    ResponseFeatureImage responseFImage = new ResponseFeatureImage(engine);
                    responseFImage.setImageName(image_path);
                    engine.assetCacher.loadResponseFeatureImage(image_path, responseFImage);
                    response.setImage(responseFImage);


                }
				
			}
			
			responseList.add(response);

            index++;
		}
		
		this.setResponseCount(index);
		
		// Fires only after setListener has been called at least once.
		if (hasListener) {
			listener.onResponsesLoaded();
		}
		
		return responseList;
	}

	public WallPostListener getListener() {
		return listener;
	}

	public void setListener(WallPostListener listener) {
		this.listener = listener;
		hasListener = true;
	}

	public Map<Integer, WallResponse> getAllResponses() {
		return allResponses;
	}

	public PostFeatureImage getImage() {
		return image;
	}

	public void setImage(PostFeatureImage image) {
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
