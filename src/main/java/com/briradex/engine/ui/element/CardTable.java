/*
 * Lays out a fixed pool of ThreadCard objects as a grid of square slots inside a rectangle, and
 * either swaps the whole grid per batch of threads (PAGE) or scrolls it vertically with drag
 * momentum (SCROLL). init must run before open, because open and openCards use the bounds and the
 * two card lists that init creates. open sizes the grid from the engine dimensions and reports the
 * page size to netManager. render and updateInput are driven per tick: input moves scrollTop and
 * asks wallManager for earlier or later threads, and the batches come back through
 * onNewWallThreads. render, updateInput, onNewWallThreads and clear are synchronized on the table,
 * so these paths do not interleave with one another.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.WallThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Virtualized auto-scrolling CardTable. Manages live Cards within ui then paging in and out old threads from server
 */
public class CardTable {
	/**
	 * Direction passed with the most recent batch in onNewWallThreads; init starts it at 1.
	 */
	public float pageDirection;



	/**
	 * PAGE replaces every shown card when a batch arrives; SCROLL keeps one continuous grid that
	 * is dragged and refilled at its ends.
	 */
	public enum PageMode{
		PAGE,
		SCROLL
	}

	PageMode pageMode;

	/**
	 * cards currently shown
	 */
	List<ThreadCard> cards;

	boolean autoScrolling;
	Rectangle bounds;

	public Rectangle getBounds() {
		return bounds;
	}

	public boolean isUserTileCreatedList() {
		return isUserTileCreatedList;
	}

	int columns;
	boolean disableAutoHeightFit;
	float extraXSpace;
	float extraYSpace;
	/**
	 * In SCROLL mode cards is used as a ring of maxCards slots: firstActiveSlot and lastActiveSlot
	 * are the slots holding firstOrderId and lastOrderId, and both wrap around the ends of the
	 * list.
	 */
	int firstActiveSlot;
	int firstOrderId;
	boolean hasBeenOpened;
	public boolean hasCards;
	boolean hidingMenu;
	boolean initialized;
	boolean isOpen;
	boolean isUserTileCreatedList;
	int lastActiveSlot;
	int lastOrderId;
	float lastMomentum;
	Vector2 lastTouch;
	List<ThreadCard> leavingCards;
	/**
	 * The previous two per-tick drag deltas, averaged with the current one to produce
	 * lastMomentum.
	 */
	float lm2;
	float lm3;
	int maxActiveCards;
	int maxCards;
	boolean maxReached;
	int maxReachedAt;
	boolean needsUiUpdate;
	float openAge;
	float openAlpha;
	float openTime;
	boolean opening;
	int rows;
	float scrollDif;
	boolean scrollRequestPending;
	/**
	 * Y of the top edge of the scrolled content; getCentY measures rows downward from it, so
	 * raising it moves every card up. updateScroll never lets it drop below the top of bounds.
	 */
	float scrollTop;
	float scrollingMenuAlpha;
	/**
	 * Upward drag accumulated since the last downward move; past 10% of mindim the menu starts
	 * hiding.
	 */
	float scrollingMenuHideThresholder;
	/**
	 * Set once a drag passes the small movement threshold or momentum is running; while set,
	 * SCROLL mode stops forwarding input to cards.
	 */
	boolean scrollingSoLockOutInput;
	float targetWidth;
	boolean touched;
	Vector2 touch;
	boolean updateRequestedThisTick;
	boolean waitingForThreadUpdates;
    float width;
	float xBuffer;
	float yBuffer;
	boolean scrollingLocked;
	Vector2 center;
	float cardWidth;
    float cardHeight;
	ListIterator<ThreadCard> renderIterator;
	EngineController engine;
	/**
	 * Two equal pools; cards and leavingCards each point at one of them, and PAGE mode swaps them
	 * on each batch.
	 */
	List<ThreadCard> cardSet1;
	List<ThreadCard> cardSet2;
	boolean cardsRecycled;


	int currentPageCards;
	boolean timerUnhideAttempted;
	float unhideTimerAge;
	float unhideTimerTime;
	boolean unhideOnTimer;

	public void setIsUserTileCreatedList(boolean isUserTileCreatedList){
		this.isUserTileCreatedList = isUserTileCreatedList;
	}

	/**
	 * Returns the card at lastActiveSlot, which in SCROLL mode holds the highest loaded order id.
	 */
	public ThreadCard getLastCard(){
		return cards.get(lastActiveSlot);
	}

	public CardTable(EngineController engine) {
		this.engine = engine;
	}

	/**
	 * Builds both pools: maxCards is 80, so 160 ThreadCards are created, and maxActiveCards is
	 * (int)(80 * .55) = 44, the widest span of order ids SCROLL mode keeps active.
	 */
	public void init(PageMode pageMode){
		this.pageMode = pageMode;
		touch 		= new Vector2(0,0);
		lastTouch	= new Vector2(0,0);
		initialized = true;
		maxCards 	= 80; 								// number of cards contained within this CardTable
		maxActiveCards = (int)(maxCards * .55f);		// number of cards to get actual card info and ui contexts
		openTime 	= .4f;
		pageDirection = 1;

		// Two separate card lists, one for current and one for recently left.
		cardSet1 = new ArrayList<ThreadCard>();
		cardSet2 = new ArrayList<ThreadCard>();
		bounds = new Rectangle(0,0,1,1);

		for (int i = 0; i < maxCards; i++) {
			ThreadCard card1 = new ThreadCard(engine,this);
			card1.init();
			cardSet1.add(card1);
			ThreadCard card2 = new ThreadCard(engine,this);
			card2.init();
			cardSet2.add(card2);
		}
		cardsRecycled = false;
		cards = cardSet1; 			// start with list 1

		leavingCards = cardSet2;	// second list is where cards leaving gallery parked
	}

	public void onFocused() {
		unhideMenu();
	}

	public EngineController getEngine() {
		return engine;
	}

	public void setEngine(EngineController engine) {
		this.engine = engine;
	}

    public void lockScrolling() {
        this.scrollingLocked = true;
    }

	/**
	 * Resets menu and end-of-list state, sizes the grid for the given rectangle and starts the
	 * open animation.
	 */
	public void open(float originX, float originY, float galleryDimensions, float height) {
		hasBeenOpened = true;
		hasCards = false;
		maxReached = false;
		maxReachedAt = 0;
		scrollingMenuAlpha = 1;
		hidingMenu = false;
		scrollingMenuHideThresholder = 0;

		bounds.set(originX, originY, galleryDimensions, height);
		scrollTop = bounds.y + bounds.height;

		float ratio = engine.width / engine.height;
		// Example: on a 1920x1080 engine the ratio is 1.78, so cards are 1080 * .31 = 334.8 wide;
		// at 2400x1080 the ratio 2.22 exceeds 1.95 and cards become 1080 * .475 = 513 wide.
		cardWidth = Math.min(engine.width,engine.height) * .31f;			// card slot size
		// if the screen is very wide or very tall ...
		if (ratio > 1.95f || ratio < 1 / 1.95f) {
			// ... then slots should be wider
			cardWidth = Math.min(engine.width, engine.height) * .475f;
		}
		cardHeight = cardWidth;

		// Cards are square, so using cardWidth for rows and cardHeight for columns gives the same
		// result. Example: a 1000-high table with 334.8 cards gives floor(960 / 334.8) = 2 rows.
		rows = (int) Math.floor((bounds.height * .96f) / (cardWidth));

		columns = (int) Math.floor((bounds.width * .96f) / (cardHeight));

		// The server page size matches the grid, so one page fills every visible slot.
		currentPageCards = rows * columns;
		engine.netManager.setWallPageSize(currentPageCards);
		opening = true;
		openAge = 0;
		isOpen = false;
		needsUiUpdate = true;
		unhideTimerAge = 0;
		unhideTimerTime = 1;
		timerUnhideAttempted = false;
		openCards();
	}

	public void disableAutoHeightFit(boolean value) {
		disableAutoHeightFit = value;
	}

	/**
	 * Recalculate card dims and add in necessary ui
	 */
	public void openCards() {
		// The spare width and height are split into columns + 1 and rows + 1 gaps so the outer
		// margins equal the gaps between cards. Example: width 1000, 2 columns of 334.8 leave
		// 330.4, giving an xBuffer of about 110.1.
		int cardCount = 0;
		extraXSpace = bounds.width - (cardWidth * columns);
		extraYSpace = bounds.height - (cardHeight * rows);
		xBuffer = extraXSpace / (columns + 1);
		yBuffer = extraYSpace / (rows + 1);

		// With scrolling locked the vertical gap is a fixed 2.2% of mindim instead of the even
		// split.
		if (scrollingLocked) {
			yBuffer = engine.mindim * (0.0220f);
		}

		cardCount = 0;
		for (ThreadCard card: cardSet1) {
			card.setSize(cardWidth, cardHeight);
			card.open();
			cardCount++;
		}

		cardCount = 0;
		for (ThreadCard card: cardSet2) {
			card.setSize(cardWidth,cardHeight);
			card.open();
			cardCount++;
		}
	}

	/**
	 * Repositions cards only when a UI update is flagged, then draws all cards, then all buttons,
	 * then all text, so text sits above every card body.
	 */
	public synchronized void render(SpriteBatch batch, float delta, float alpha, float zoomFactor) {
		if (opening) {
			updateOpen(delta);
			needsUiUpdate = true;
		}
		if (zoomFactor != 1) {
			needsUiUpdate = true;
		}
		if (needsUiUpdate) {
			waitingForThreadUpdates = false;
			for (ThreadCard card: cards) {
                card.setCenterY(getCentY(card.getOrderId()));
                card.updateUIChange(delta, alpha, zoomFactor);
			}
		}
		updateMenuHide(delta);

		for (ThreadCard card: leavingCards) {
		}
		for (ThreadCard card: cards) {
			card.render(batch, delta, alpha, zoomFactor);
		}

		for (ThreadCard card: cards) {
			card.renderButtons(batch, delta, alpha, zoomFactor);
		}
		for (ThreadCard card: cards) {
			card.renderText(batch, delta, alpha, zoomFactor);
		}

		// The update flag survives to the next tick while zooming, while opening, or if
		// keepUpdatingUI was called during this tick.
		if (zoomFactor == 1 && !opening && !updateRequestedThisTick) {
			needsUiUpdate = false;
		}
		updateRequestedThisTick = false;
	}

	/**
	 * Fades the scrolling menu out at 2 per second and in at 4 per second, clamped to 0..1. Once
	 * it is fully hidden with no touch and no momentum, it unhides after unhideTimerTime seconds,
	 * only once until hideMenu resets the timer.
	 */
	private void updateMenuHide(float delta) {
		if (hidingMenu) {
			scrollingMenuAlpha -= 2 * delta;
		} else {
			scrollingMenuAlpha += 4 * delta;
		}
		if (scrollingMenuAlpha < 0) {
			scrollingMenuAlpha = 0;
		} else if (scrollingMenuAlpha > 1) {
			scrollingMenuAlpha = 1;
		}
		if (!timerUnhideAttempted && scrollingMenuAlpha <= 0 && !autoScrolling && !touched) {
			unhideTimerAge += delta;
			if (unhideTimerAge > unhideTimerTime) {
				unhideMenu();
				timerUnhideAttempted = true;
			}
		}
	}

	public float getScrollingMenuAlpha() {
		return scrollingMenuAlpha;
	}

	/**
	 * openAlpha ramps from 0 to 1 over openTime (0.4 s); openAge is clamped so the final value is
	 * exactly 1.
	 */
	private void updateOpen(float delta) {
		openAge += delta;
		if (openAge > openTime) {
			opening = false;
			isOpen = true;
			openAge = openTime;
		}
		openAlpha = openAge / openTime;
		width = openAlpha * engine.mindim * .28f;
	}

	/**
	 * In SCROLL mode the scroll is updated first so that a drag that has just started can lock
	 * cards out of the same tick's input.
	 */
	public synchronized void updateInput(float delta) {
		if (Gdx.input.justTouched()) {
            SmartLog.log("CardTable detects touch down");
        }
        if (pageMode == PageMode.PAGE) {
			for (ThreadCard card: cards) {
				card.updateInput(delta);
			}
		} else {
			updateScroll(delta);
			if (!scrollingSoLockOutInput) {
				for (ThreadCard card: cards) {
					card.updateInput(delta);
				}
			}
		}
	}

    public boolean isMaxReached() {
        return maxReached;
    }

    public void setMaxReached(boolean maxReached) {
        this.maxReached = maxReached;
    }

    private void updateScroll(float delta) {
		if (scrollingLocked) {
			return;
		}
		float gdxy;
		// a fresh touch, or a held touch that has not yet landed inside the table
		if (Gdx.input.justTouched() || (Gdx.input.isTouched() && !touched)) {
			// A touch that starts inside bounds begins a drag and stops any momentum; one that
			// starts outside leaves touched false, so the later held-touch branch never runs for
			// it.
			touched = true;

			// Gdx reports y from the top of the screen; flipping it matches the bottom-up
			// coordinates of bounds.
			gdxy = engine.height - Gdx.input.getY();
			touch.set(Gdx.input.getX(), gdxy);
			if (bounds.contains(touch)) {
                scrollDif = 0;
                lastMomentum = 0;
                autoScrolling = false;
                touched = true;
            } else {
				touched = false;
			}
		}
		else if (Gdx.input.isTouched() && touched) {

			gdxy = engine.height - Gdx.input.getY();
			touch.set(Gdx.input.getX(), gdxy);

			// Delta against lastTouch, which is set from touch at the end of every call.
			float ydif = touch.y - lastTouch.y;
			doScrollAmt(ydif);
			scrollDif += ydif;

			// Example: with mindim 1080 a drag must exceed 5.4 px in total before it counts as a
			// scroll and cancels the pressed card.
			if (Math.abs(scrollDif) > engine.mindim * .005f) {
				if (!scrollingSoLockOutInput) {
					cancelCardInput();
				}
				scrollingSoLockOutInput = true;
				// Averaging three ticks smooths the release speed; the clamp is 7% of mindim, 75.6
				// px per tick at 1080.
				lastMomentum = (lm2 + ydif + lm3) / 3;

				if (lastMomentum > engine.mindim * .07f) {
					lastMomentum = engine.mindim * .07f;
				} else if (lastMomentum < engine.mindim * -.07f) {
					lastMomentum = engine.mindim * -.07f;
				}
			} else {
				lastMomentum = 0;
			}
			lm3 = lm2;
			lm2 = ydif;
		} else if (!touched && !autoScrolling) {
            scrollingSoLockOutInput = false;
            touched = false;
            lastMomentum = 0;
            lm2 = 0;
            lm3 = 0;
            scrollDif = 0;
            autoScrolling = false;
        } else { // scrolling may be happening without the user touching for some momentum stuff
			// Runs on the first tick after release (touched is still true) and while momentum
			// lasts. Momentum shrinks toward zero by 7% of mindim per second without crossing it,
			// and stops once below 0.1% of mindim.
			touched = false;
			if (Math.abs(lastMomentum) > engine.mindim * .001f) {
				scrollingSoLockOutInput = true;
				if (lastMomentum > 0) {
					lastMomentum -= engine.mindim * .07f * delta;
					if (lastMomentum < 0) {
						lastMomentum = 0;
					}
				} else {
					lastMomentum += engine.mindim * .07f * delta;
					if (lastMomentum > 0) {
						lastMomentum = 0;
					}
				}
				doScrollAmt(lastMomentum);
				autoScrolling = true;
			} else {
				touched = false;
				lastMomentum = 0;
				autoScrolling = false;
			}
		}

		lastTouch.set(touch.x, touch.y);

		// When the end of the list is known and loaded, scrollTop is pulled down so the last
		// card's bottom edge sits no higher than one card height below the top of the table.
		if (maxReached && lastOrderId >= maxReachedAt) {
			// must settle above end of list
			try {
				ThreadCard lastCard = cards.get(lastActiveSlot);
				if (lastCard.bounds.y > getBounds().y + getBounds().height - cardHeight) {
					scrollTop -= lastCard.bounds.y - ((getBounds().y + getBounds().height) - cardHeight);
				}
			} catch (Exception ex) {
			}
		}
		// Keeps the first row from being dragged down below the top of the table.
		if (scrollTop < getBounds().y + getBounds().height) {
			scrollTop = getBounds().y + getBounds().height;
		}
	}

	/**
	 * Linear scan of the current list; returns null when no card carries that order id.
	 */
	private ThreadCard getCardByOrderId(int id) {
		ThreadCard card = null;
		for (ThreadCard candidate : cards) {
			if (candidate.getOrderId() == id) {
				card = candidate;
				break;
			}
		}
		return card;
	}

	/**
	 * Positive ydif means the content moves up. A downward move resets the hide threshold and
	 * shows the menu at once; upward moves accumulate until they pass 10% of mindim.
	 */
	private void doScrollAmt(float ydif) {
		scrollTop += ydif;
		checkScrollRequests(ydif);
		needsUiUpdate = true;

		scrollingMenuHideThresholder += ydif;
		if (ydif < 0) {
			scrollingMenuHideThresholder = 0;
			unhideMenu();
		} else if (scrollingMenuHideThresholder > engine.mindim * .1f && !hidingMenu) {
			hideMenu();
		}
	}

	private void unhideMenu() {
		hidingMenu = false;
	}

	private void hideMenu() {
		hidingMenu = true;
		unhideTimerAge = 0;
		timerUnhideAttempted = false;
	}

	/**
	 * Cancels the pressed state of only the first card found under the current touch point.
	 */
	private void cancelCardInput() {
		for (ThreadCard card : cards) {
			if (card.bounds.contains(touch.x, touch.y)) {
                card.cancelDepressedInput();
                break;
            }
        }
    }

	/**
	 * Allows at most one request in flight. After a batch arrives, waitingForThreadUpdates blocks
	 * new requests until render repositions the cards. The previous-page check takes priority over
	 * the next-page check.
	 */
	private void checkScrollRequests(float ydif) {
		if (!waitingForThreadUpdates && !scrollRequestPending) {

			// check scroll top (prev)
			if ((cards.get(firstActiveSlot).center.y < (bounds.y + (bounds.height * 1.7f))) && firstOrderId > 0) {
				// Triggered once the first card's center falls below a point 0.7 table heights
				// above the top, as long as earlier threads exist.
				SmartLog.log("CardTable checkScrollRequests HIT pagePrevious");
				engine.wallManager.pagePreviousThreads(this);
				scrollRequestPending = true;
			}
			// check scroll bottom (next)
			else if ((cards.get(lastActiveSlot).center.y > (bounds.y - (bounds.height * .7f)))
					&& (maxReached == false || maxReachedAt > lastOrderId)) {
				// Triggered once the last card's center rises above a point 0.7 table heights
				// below the bottom, unless the end of the list has already been loaded.
				SmartLog.log("CardTable checkScrollRequests HIT pageForward");
				engine.wallManager.pageForwardThreads(this);
				scrollRequestPending = true;
			}
		}
	}

    /**
     * The pending flag is cleared even for an empty batch, so paging can be requested again.
     */
    public synchronized void onNewWallThreads(List<WallThread> list, float direction, boolean maxReached) {
		setMaxReached(maxReached);
		SmartLog.log("CardTable onNewWallThreads()");
		SmartLog.log("CardTable onNewWallThreads() pageDirection " + direction);
		scrollRequestPending = false;
		waitingForThreadUpdates = true;
		if (list.size() < 1) {
			SmartLog.log("CardTable onNewWallThreads() list empty, returning");
			return;
		}
		hasCards = true;

		if (pageMode == PageMode.PAGE) {
			this.pageDirection = direction;

			int cardCount = 0;
			for (ThreadCard card : cards) {
				if (card.active) {
					card.leave();
				}
				cardCount++;
			}

			// The shown cards have been sent to leave; the other pool becomes current and receives
			// the new threads, and cardsRecycled records which pool that is.
			if (!cardsRecycled) {
				cards = cardSet2;
				leavingCards = cardSet1;
				cardsRecycled = !cardsRecycled ? true : false;
			} else {
				cards = cardSet1;
				leavingCards = cardSet2;
				cardsRecycled = !cardsRecycled ? true : false;
			}

			// Threads beyond the pool size are not shown; slots beyond the batch are deactivated.
			int listIndex = 0;
			for (ThreadCard card : cards) {
				if (listIndex < list.size()) {
					card.activate(list.get(listIndex));
				} else {
					card.deActivate();
				}
				listIndex++;
			}
		}
		else { // page mode is SCROLL , not page

			this.pageDirection = direction;

			// A batch starting below firstOrderId is fed from its end, so each thread extends the
			// window one id lower at a time.
			if (list.get(0).getOrderId() < firstOrderId) {
				SmartLog.log("CardTable onNewWallThreads() SCROLLING BACKWARDS");
				ListIterator iterator = list.listIterator(list.size());
				while (iterator.hasPrevious()) {
					WallThread thread = (WallThread) iterator.previous();
					hydrateScrollingCard(thread);
				}
			} else {
				SmartLog.log("CardTable onNewWallThreads() SCROLLING FORWARDS");
				ListIterator<WallThread> iterator = list.listIterator(0);
				while (iterator.hasNext()) {
					WallThread thread = iterator.next();
					hydrateScrollingCard(thread);
					if (lastOrderId < maxReachedAt) {
						maxReachedAt = lastOrderId;
					}
				}

			}
		}
	}

	/**
	 * Chooses the ring slot for a thread's order id, moving the window's start or end as needed,
	 * then reloads that card in place.
	 */
	private void hydrateScrollingCard(WallThread wallThread){
		ThreadCard card = null;
		// Example: firstActiveSlot 1 with firstOrderId 10 and a thread with id 7 gives 1 - 3 = -2,
		// which wraps to slot 78. If the span then exceeds 44 ids, one card is dropped from the
		// far end.
		if (wallThread.getOrderId() < firstOrderId) {
			int diff = firstOrderId - wallThread.getOrderId();
			firstActiveSlot -= diff;
			if (firstActiveSlot < 0) {
                firstActiveSlot = maxCards + firstActiveSlot;
            }
            card = cards.get(firstActiveSlot);
            firstOrderId = wallThread.getOrderId();
            if ((lastOrderId - firstOrderId) > maxActiveCards) {
                dropEndCard(cards.get(lastActiveSlot));
            }
		} else if (wallThread.getOrderId() > lastOrderId) {
			// Example: lastActiveSlot 79 with lastOrderId 50 and a thread with id 52 gives 81,
			// which wraps to slot 1.
			lastActiveSlot += (wallThread.getOrderId() - lastOrderId);
			if (lastActiveSlot >= maxCards) {
                lastActiveSlot = (lastActiveSlot - maxCards) + 0;
            }
            card = cards.get(lastActiveSlot);
            lastOrderId = wallThread.getOrderId();
            if ((lastOrderId - firstOrderId) > maxActiveCards) {
                dropBeginningCard(cards.get(firstActiveSlot));
            }
        } else {

			// orderId lies within the currently loaded range
			int slotMod = firstActiveSlot + (wallThread.getOrderId() - firstOrderId);
			// If the offset from the first slot falls outside the list, the slot is counted back
			// from lastActiveSlot instead.
			if (slotMod > maxCards - 1 || slotMod < 0) {
				slotMod = lastActiveSlot - (lastOrderId - wallThread.getOrderId());
			}
			card = cards.get(slotMod);
		}

		// Cards are reused, so any thread the slot still holds is released before the new one is
		// attached.
		if (card.active) {
			card.deActivate();
		}
		card.setCenter(getCentX(wallThread.getOrderId()), getCentY(wallThread.getOrderId()));

		card.activate(wallThread);
		keepUpdatingUI();
	}

	/**
	 * Example: 2 columns, 334.8-wide cards, xBuffer 110.1 and bounds.x 0; id 3 lands in column 1
	 * at 167.4 + 110.1 + 444.9 = 722.4.
	 */
	private float getCentX(int orderId) {
		return bounds.x + (cardWidth * .5f) + xBuffer + (((orderId) % columns) * (cardWidth + xBuffer));
	}

    /**
     * Row is orderId / columns with integer division; rows step downward from scrollTop by one
     * card plus one gap.
     */
    private float getCentY(int orderId) {
        return scrollTop - (cardHeight * .5f) - yBuffer - ((orderId / columns) * (cardHeight + yBuffer));
    }

	/**
	 * Drops the first (lowest order id) loaded card
	 */
	private void dropBeginningCard(ThreadCard card) {
		// Shrinks the window by one id from the low end; the slot index wraps from 79 back to 0.
		card.leave();
		firstOrderId++;
		firstActiveSlot++;
		if (firstActiveSlot >= maxCards) {
            firstActiveSlot = 0;
        }
    }

	/**
	 * Drops the last (highest order id) loaded card
	 */
	private void dropEndCard(ThreadCard card) {
		// Shrinks the window by one id from the high end; the slot index wraps from 0 to 79.
		card.leave();
		lastOrderId--;
		lastActiveSlot--;
		if (lastActiveSlot < 0) {
            lastActiveSlot = maxCards - 1;
        }
    }

	public int getCurrentPageCards() {
		return currentPageCards;
	}

	public void setCurrentPageCards(int currentPageCards) {
		this.currentPageCards = currentPageCards;
	}

	/**
	 * Forces cards to be repositioned on the next render even when nothing else changed.
	 */
	public void keepUpdatingUI() {
		needsUiUpdate = true;
		updateRequestedThisTick = true;
	}

	/**
	 * Does nothing until the table has been initialized and opened; then it empties both pools,
	 * resets the window to slot 0 and id 0, and resizes every card.
	 */
	public synchronized void clear() {
		if (initialized && hasBeenOpened) {
			for (ThreadCard card: cardSet1) {
				card.deActivate();
			}
			for (ThreadCard card: cardSet2) {
				card.deActivate();
			}
			cards = cardSet1;
			leavingCards = cardSet2;
			firstActiveSlot = 0;
			lastActiveSlot = 0;
			firstOrderId = 0;
			lastOrderId = 0;
			openCards();
		}
	}

	public PageMode getPageMode() {
		return pageMode;
	}

	public void setPageMode(PageMode pageMode) {
		this.pageMode = pageMode;
	}

	public int getFirstActiveOrderId() {
		return firstOrderId;
	}

	public int getLastActiveOrderId() {
		return lastOrderId;
	}

	/**
	 * Runs the page request checks with a tiny upward scroll amount
	 */
	public void checkScrollCallbacks() {
		// scrollTop and the menu are untouched; only the previous- and next-page triggers are
		// evaluated against the current card positions.
		checkScrollRequests(-0.0001f);
	}
}
