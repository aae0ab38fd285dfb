/*
 * Lets the user crop, rotate and zoom a picked image on screen, then writes scaled copies of the
 * crop through actionResolver.writeJpeg and uploads them. imageSelectedFromGallery only records
 * the path and rotation, and the next onResume opens the editor. Opening the editor decodes the
 * full image, builds a shrunken and rotated display copy, fits it to the screen and places a crop
 * rectangle with four corner buttons. updateEditorInput and renderEditor run each frame while the
 * editor is open, and both work on shared screen-space rectangles whose y axis points up.
 * onSelectionFinished maps the crop back onto the full-resolution pixels. A profile picture is
 * uploaded at once, while feature pictures are only written and flagged so a later
 * check*PickUpload call can upload them under the ids it is given.
 */
package com.briradex.engine.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.input.MyInputProcessor;
import com.briradex.engine.ui.element.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssetUploader {
    EngineController engine;

    /**
     * Texture built from the most recent extracted crop. renderEditor draws it as a preview on
     * desktop, and each extraction disposes and replaces it.
     */
    Texture destPicTexture;
    Texture sourcePicTexture;
    /**
     * Full-resolution decoded image, never rotated; extraction always samples from this pixmap,
     * not from the display copy.
     */
    Pixmap sourcePic;
    Pixmap destPic;
    /**
     * Source scaled so its longer side is at most about 1020 px; rotating it produces
     * sourceDrawPic.
     */
    Pixmap shrunkenPlaceholder;
    Pixmap outlineBaker;

    /**
     * Shrunk and rotated copy that backs sourcePicTexture, so its width and height are the
     * on-screen orientation.
     */
    Pixmap sourceDrawPic;
    /**
     * Screen rectangle where the image texture is drawn. The crop is measured relative to it, so
     * moving or resizing it changes which source pixels get extracted.
     */
    Rectangle sourceDrawRect;
    /**
     * Holds the same values as sourceDrawRect after every update; updateDisplay zooms about this
     * rectangle's centre.
     */
    Rectangle prettySourceDrawRect;
    /**
     * Fitted rectangle at zoom 1. Only its width and height are read later, scaled by zoom.
     */
    Rectangle origDrawRect;
    float editAreaHeight;

    Sprite sourceDrawSprite;
    /**
     * Crop rectangle in screen coordinates with y up. selectionWidth and selectionHeight mirror
     * its size, and every resize path writes both, because rendering and dot dragging read the
     * separate fields.
     */
    Rectangle selectionDraw;
    float selectionWidth;
    float selectionHeight;

    boolean draggingImage;
    boolean pinchingImage;

    /**
     * Rotation in degrees applied to the display copy and to the extracted crop; the switch
     * statements handle 0, 90, 180 and 270.
     */
    int currentPicOrientation;

    /**
     * The four corner buttons in the order TR, BR, TL, BL. The list is filled once by
     * checkButtonsInitialized and stays empty until then.
     */
    List<Button> dots;

    boolean buttonsInitialized;

    Button cornerTR;
    Button cornerTL;
    Button cornerBL;
    Button cornerBR;

    MyInputProcessor inputProcessor;

    /**
     * Set when the editor opens: true for profile and thread-feature pictures, so the crop keeps a
     * square shape while resizing.
     */
    boolean forceSquare;

    /**
     * Touch positions with y flipped to point up. At the end of each updateEditorInput they are
     * copied into the last* vectors, so the next frame can compute deltas.
     */
    Vector2 lastTouch;
    Vector2 thisTouch;
    Vector2 lastTouch2;
    Vector2 thisTouch2;
    Vector2 thisDrag;

    /**
     * Zero means no finger distance has been sampled yet, so the first pinch frame only records a
     * distance and does not zoom.
     */
    float lastPinchDist;
    /**
     * Multiplier on origDrawRect size, clamped to 0.25..3 by onPinchZoom and reset to 1 for each
     * new or rotated image.
     */
    float zoom;

    /**
     * Set after the crop files for that kind are written. The matching check*PickUpload reads them
     * and does not clear them.
     */
    boolean threadFeaturePicUploadScheduled;
    boolean postFeaturePicUploadScheduled;
    boolean responseFeaturePicUploadScheduled;
    /**
     * Non-null means an image was picked and the editor should open on the next onResume.
     */
    String scheduledPicPath;
    int scheduledPicOrientation;

    public AssetUploader(EngineController engine){
        this.engine = engine;
    }

    /**
     * Must run before the editor opens: it allocates the rectangles, touch vectors and dots list
     * that other methods write into. The corner buttons are created later, because they need
     * loaded assets.
     */
    public void init(){
        sourceDrawRect = new Rectangle(0,0,1,1);
        prettySourceDrawRect = new Rectangle(0,0,1,1);
        origDrawRect = new Rectangle(0,0,1,1);
        selectionDraw = new Rectangle(0,0,1,1);
        currentPicOrientation = 0;

        dots = new ArrayList<Button>();

        lastTouch = new Vector2(0,0);
        thisTouch = new Vector2(0,0);
        lastTouch2 = new Vector2(0,0);
        thisTouch2 = new Vector2(0,0);
        thisDrag = new Vector2(0,0);

        inputProcessor = new MyInputProcessor(engine);
    }

    /**
     * Does not open anything itself. The path and the folded rotation wait for onResume, for
     * example a rotation of -90 is stored as 270.
     */
    public void imageSelectedFromGallery(String path, int rotation){
        SmartLog.log("AssetUploader imageSelectedFromGallery() sourcePic rot:" + rotation);
        scheduledPicPath = path;
        scheduledPicOrientation = getNormalizedRotation(rotation);
        SmartLog.log("AssetUploader imageSelectedFromGallery() sourcePic normalized rot:" + scheduledPicOrientation);
    }

    /**
     * Turns the current crop into files according to the requesting photo type. Each extraction
     * replaces destPic, so each file is written before the next extraction overwrites it. For an
     * unmatched type nothing is written and the editor stays open.
     */
    public void onSelectionFinished(){
        SmartLog.log("AssetUploader onSelectionFinished()");
        FileHandle fileHandle;
        switch(engine.assetCacher.getRequestingPhotoType()){
            case PROFILE_PIC:
                // Profile pictures get a single size, with 200 px on the longer side, and are
                // uploaded immediately.
                destPic = extractPixmapFromSelection(200);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadProfPic.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);
                uploadProfilePic(fileHandle);
                break;
            case THREAD_FEATURE:
                SmartLog.log("AssetUploader onSelectionFinished() submitting 1st...");
                // Pixel lengths of the longer side for the thumbnail and large files;
                // extractPixmapFromSelection scales the longer crop edge to this value.
                int tnSz = 300;
                int lgSz = 800;

                destPic = extractPixmapFromSelection(tnSz);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadThreadFeature_Tn.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);

                destPic = extractPixmapFromSelection(lgSz);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadThreadFeature_Lg.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);

                SmartLog.log("AssetUploader onSelectionFinished() finalizing...");
                engine.game.getFragment(EngineController.FragmentStateType.IMAGE_EDITOR).close();
                // The upload waits for checkThreadFeaturePickUpload, which receives the ids that
                // the file names need.
                setThreadFeaturePicUploadScheduled(true);
                engine.game.notifyNewThreadFragmentOfPic();

                SmartLog.log("AssetUploader onSelectionFinished() DONE!");
                break;
            case POST_FEATURE:
                tnSz = 550;
                lgSz = 970;
                destPic = extractPixmapFromSelection(tnSz);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadPostFeature_Tn.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);

                destPic = extractPixmapFromSelection(lgSz);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadPostFeature_Lg.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);

                engine.game.getFragment(EngineController.FragmentStateType.IMAGE_EDITOR).close();
                setPostFeaturePicUploadScheduled(true);
                engine.game.notifyNewPostFragmentOfPic();
                break;
            case RESPONSE_FEATURE:
                tnSz = 550;
                lgSz = 970;
                destPic = extractPixmapFromSelection(tnSz);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadRespFeature_Tn.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);

                destPic = extractPixmapFromSelection(lgSz);
                fileHandle = Gdx.files.external("Drarora/scratch/uploadRespFeature_Lg.nqjpg");
                engine.actionResolver.writeJpeg(fileHandle, destPic);

                engine.game.getFragment(EngineController.FragmentStateType.IMAGE_EDITOR).close();
                setResponseFeaturePicUploadScheduled(true);
                engine.game.notifyNewResponseFragmentOfPic();
                break;
            default:
                break;
        }
    }

    /**
     * Maps selectionDraw onto sourcePic pixels and returns a pixmap whose longer side is size. The
     * crop is first expressed as fractions of sourceDrawRect. For example, sourceDrawRect
     * (100,200,400,300) with crop (200,250,100,100) gives x 0.25, y about 0.167, w 0.25 and h
     * about 0.333. With no rotation on a 1600x1200 source, that is a 400x400 region starting 400
     * px from the left and 200 px from the bottom. The result is also stored in destPic and shown
     * through destPicTexture.
     */
    private Pixmap extractPixmapFromSelection(int size){

        Rectangle sourceSelectionRect = new Rectangle();
        float drawToSourceXNorm = (selectionDraw.x - sourceDrawRect.x)/sourceDrawRect.width;
        float drawToSourceYNorm = (selectionDraw.y - sourceDrawRect.y)/sourceDrawRect.height;
        float drawToSourceHNorm = (selectionHeight)/sourceDrawRect.height;
        float drawToSourceWNorm = (selectionWidth)/sourceDrawRect.width;
        float sourceSelectionWidth=0;
        float sourceSelectionHeight=0;
        int destSizeWidth;
        int destSizeHeight;
        int selectionX=0;
        int selectionY=0;

        SmartLog.log("AssetUploader onSelectionFinished() currentPicOrientation: " + currentPicOrientation);
        // The display copy is rotated, so the fractions must be turned back into unrotated source
        // axes. At 180 both axes are mirrored, measuring from the right and top. At 90 and 270
        // screen width corresponds to source height and screen y to source x, so the width and
        // height fractions swap and one axis is mirrored.
        switch(currentPicOrientation){
            case 0:
                sourceSelectionWidth = drawToSourceWNorm*sourcePic.getWidth();
                sourceSelectionHeight = drawToSourceHNorm*sourcePic.getHeight();
                selectionX = (int) (drawToSourceXNorm*sourcePic.getWidth());
                selectionY = (int) (drawToSourceYNorm*sourcePic.getHeight());
                break;
            case 180:
                sourceSelectionWidth = drawToSourceWNorm*sourcePic.getWidth();
                sourceSelectionHeight = drawToSourceHNorm*sourcePic.getHeight();
                selectionX = (int) ((1-drawToSourceXNorm)*sourcePic.getWidth() - sourceSelectionWidth);
                selectionY = (int) ((1-drawToSourceYNorm) *sourcePic.getHeight() - sourceSelectionHeight);
                break;
            case 90:
                sourceSelectionWidth = drawToSourceHNorm*sourcePic.getWidth();
                sourceSelectionHeight = drawToSourceWNorm*sourcePic.getHeight();
                selectionX = (int) (drawToSourceYNorm*sourcePic.getWidth());
                selectionY = (int) ((1- drawToSourceXNorm)*sourcePic.getHeight() - sourceSelectionHeight);
                break;
            case 270:
                sourceSelectionWidth = drawToSourceHNorm*sourcePic.getWidth();
                sourceSelectionHeight = drawToSourceWNorm*sourcePic.getHeight();
                selectionX = (int) ((1-drawToSourceYNorm)*sourcePic.getWidth() - sourceSelectionWidth);
                selectionY = (int) (drawToSourceXNorm*sourcePic.getHeight());
                break;
        }

        SmartLog.log("AssetUploader onSelectionFinished() sourceSelectionWidth: " + sourceSelectionWidth);
        SmartLog.log("AssetUploader onSelectionFinished() sourceSelectionHeight: " + sourceSelectionHeight);

        // Keeps the crop's aspect ratio and gives the longer side size px. For example, a 400x200
        // source region with size 300 gives a 300x150 pixmap.
        if(sourceSelectionWidth>sourceSelectionHeight){
            destSizeHeight = (int) (size*(sourceSelectionHeight/sourceSelectionWidth));
            destSizeWidth = size;
        }
        else{
            destSizeWidth = (int) (size*(sourceSelectionWidth/sourceSelectionHeight));
            destSizeHeight = size;
        }
        Pixmap unrotatedPic = new Pixmap(destSizeWidth,destSizeHeight , Pixmap.Format.RGBA8888);
        // selectionY is measured from the bottom, but Pixmap rows run from the top, so the source
        // y is flipped as height - selectionY - regionHeight. In the example above that is 1200 -
        // 200 - 400 = 600. The region is scaled into the whole destination.
        unrotatedPic.drawPixmap(sourcePic, selectionX,sourcePic.getHeight() - selectionY - (int)sourceSelectionHeight,  (int)sourceSelectionWidth, (int)sourceSelectionHeight, 0,0, destSizeWidth, destSizeHeight);
        // Rotating by the same angle makes the saved image match what was shown on screen; at 90
        // and 270 the width and height swap.
        destPic = rotatePixmap2(unrotatedPic, currentPicOrientation);
        unrotatedPic.dispose();
        if(destPicTexture != null){ try{destPicTexture.dispose();}catch(GdxRuntimeException e){} }
        // The fourth flag, disposePixmap, is false, so the texture does not own destPic;
        // clearEdittingCache disposes destPic separately.
        destPicTexture = new Texture(new PixmapTextureData(destPic, destPic.getFormat(), false, false, true));
        return destPic;
    }

    /**
     * Copies the two scratch files written by onSelectionFinished to names holding the thread id
     * and then the feature id, separated by '@'. Each copy is uploaded to the HTTP upload URI of
     * the SFS client.
     */
    private void uploadThreadFeaturePic(int featureId, int threadId){
        SmartLog.log("AssetUploader uploadThreadFeaturePic()");
        FileHandle fileHandle = Gdx.files.external("Drarora/scratch/uploadThreadFeature_Tn.nqjpg");
        FileHandle toFileHandle = Gdx.files.external("Drarora/scratch/thread/threadFeaturePicTn@"+threadId+"@"+featureId+"@.nqjpg");
        fileHandle.copyTo(toFileHandle);
        File file = toFileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");

        fileHandle = Gdx.files.external("Drarora/scratch/uploadThreadFeature_Lg.nqjpg");
        toFileHandle = Gdx.files.external("Drarora/scratch/thread/threadFeaturePicLg@"+threadId+"@"+featureId+"@.nqjpg");
        fileHandle.copyTo(toFileHandle);
        file = toFileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");
    }

    /**
     * Same as the thread variant, but the names hold post, thread and feature ids in that order.
     */
    private void uploadPostFeaturePic(int featureId, int threadId, int postId){
        SmartLog.log("AssetUploader uploadPostFeaturePic()");
        FileHandle fileHandle = Gdx.files.external("Drarora/scratch/uploadPostFeature_Tn.nqjpg");
        FileHandle toFileHandle = Gdx.files.external("Drarora/scratch/post/postFeaturePicTn@"+postId+"@"+threadId+"@"+featureId+"@.nqjpg");
        fileHandle.copyTo(toFileHandle);
        File file = toFileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");

        fileHandle = Gdx.files.external("Drarora/scratch/uploadPostFeature_Lg.nqjpg");
        toFileHandle = Gdx.files.external("Drarora/scratch/post/postFeaturePicLg@"+postId+"@"+threadId+"@"+featureId+"@.nqjpg");
        fileHandle.copyTo(toFileHandle);
        file = toFileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");
    }

    /**
     * Same as the thread variant, but the names hold response, post, thread and feature ids in
     * that order.
     */
    private void uploadResponseFeaturePic(int featureId, int threadId, int postId, int responseId){
        SmartLog.log("AssetUploader uploadResponseFeaturePic()");
        FileHandle fileHandle = Gdx.files.external("Drarora/scratch/uploadRespFeature_Tn.nqjpg");
        FileHandle toFileHandle = Gdx.files.external("Drarora/scratch/response/respFeaturePicTn@"+responseId+"@"+postId+"@"+threadId+"@"+featureId+"@.nqjpg");
        fileHandle.copyTo(toFileHandle);
        File file = toFileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");

        fileHandle = Gdx.files.external("Drarora/scratch/uploadRespFeature_Lg.nqjpg");
        toFileHandle = Gdx.files.external("Drarora/scratch/response/respFeaturePicLg@"+responseId+"@"+postId+"@"+threadId+"@"+featureId+"@.nqjpg");
        fileHandle.copyTo(toFileHandle);
        file = toFileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");
    }

    /**
     * Uploads the written file straight away, closes the editor, then forces a fresh download of
     * the user's own avatar.
     */
    private void uploadProfilePic(FileHandle fileHandle){
        File file = fileHandle.file();
        engine.actionResolver.uploadSfsFile(file, engine.connectionManager.getSfsClient().getHttpUploadURI(), "");
        engine.game.getFragment(EngineController.FragmentStateType.IMAGE_EDITOR).close();
        engine.assetCacher.downloadAvatarForcefully(engine.initializer.getSelf());
    }

    /**
     * Returns false and does nothing unless a thread-feature crop was written. Otherwise it shows
     * a waiting overlay around the two uploads and returns true; the flag stays set, and only its
     * setter changes it.
     */
    public boolean checkThreadFeaturePickUpload(int featureId, int threadId){
        if(isThreadFeaturePicUploadScheduled()){
            engine.startWaitingOverlay("Uploading image...");
            uploadThreadFeaturePic(featureId, threadId);
            engine.stopWaitingOverlay();
            return true;
        }
        else{
            return false;
        }
    }

    public boolean checkPostFeaturePickUpload(int featureId, int threadId, int postId){
        if(isPostFeaturePicUploadScheduled()){
            engine.startWaitingOverlay("Uploading image...");
            uploadPostFeaturePic(featureId, threadId, postId);
            engine.stopWaitingOverlay();
            return true;
        }
        else{
            return false;
        }
    }

    public boolean checkResponseFeaturePickUpload(int featureId, int threadId, int postId, int responseId){
        if(isResponseFeaturePicUploadScheduled()){
            engine.startWaitingOverlay("Uploading image...");
            uploadResponseFeaturePic(featureId, threadId, postId, responseId);
            engine.stopWaitingOverlay();
            return true;
        }
        else{
            return false;
        }
    }



    /**
     * Opens the editor for a picked image at most once: the pending path is cleared after the
     * attempt, even if loading fails, because openImageEditor catches its own errors. On Android
     * the path is read as an absolute path, and elsewhere relative to external storage.
     */
    public synchronized void onResume(){
        if(scheduledPicPath != null){
            String checkPath = scheduledPicPath;
            FileHandle fileHandle = Gdx.files.external(checkPath);
            openImageEditor(((Gdx.app.getType() == Application.ApplicationType.Android) ? Gdx.files.absolute(checkPath) : fileHandle), checkPath, scheduledPicOrientation);
            scheduledPicPath = null;
        }
    }

    /**
     * On desktop it installs inputProcessor so mouse scroll can zoom. Buttons must exist before
     * generateEditPixmaps, because initNewSourceImage positions them. Any failure, such as an
     * undecodable file or buttons still missing because assets are not loaded, is logged and
     * reported with an alert instead of opening the editor.
     */
    private synchronized void openImageEditor(FileHandle fileHandle, String path, int orientation){
        try{
            if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                Gdx.input.setInputProcessor(inputProcessor);
            }
            currentPicOrientation = orientation;

            forceSquare = false;
            switch(engine.assetCacher.getRequestingPhotoType()){
                case PROFILE_PIC: forceSquare = true; break;
                case THREAD_FEATURE: forceSquare = true; break;
                case POST_FEATURE: break;
                case RESPONSE_FEATURE: break;
            }

            checkButtonsInitialized();
            sourcePic = new Pixmap(fileHandle);
            SmartLog.log("AssetUploader openImageEditor() sourcePic.width" + sourcePic.getWidth());
            SmartLog.log("AssetUploader openImageEditor() sourcePic.height" + sourcePic.getHeight());
            generateEditPixmaps();
            engine.game.openFragment(EngineController.FragmentStateType.IMAGE_EDITOR, false);
        }
        catch(Exception e){
            SmartLog.logError("error", e);
            engine.alertManager.alert("Error loading image format");}
    }

    /**
     * Rebuilds the display copy from sourcePic at the current orientation and resets zoom and
     * crop. The old texture and pixmaps are disposed first, and the GdxRuntimeException a repeated
     * dispose raises is ignored so the rebuild carries on.
     */
    private void generateEditPixmaps(){
        if(sourcePicTexture != null){ try{sourcePicTexture.dispose();}catch(GdxRuntimeException e){} }
        if(sourceDrawPic != null){ try{sourceDrawPic.dispose();}catch(GdxRuntimeException e){} }
        if(shrunkenPlaceholder != null){ try{shrunkenPlaceholder.dispose();}catch(GdxRuntimeException e){} }
        shrinkAndRotate();
        sourcePicTexture = new Texture(new PixmapTextureData(sourceDrawPic, sourceDrawPic.getFormat(), false, false, true));
        initNewSourceImage();
    }

    /**
     * Clockwise subtracts 90 degrees. For example, 0 turned clockwise becomes -90 and is folded to
     * 270, while 270 turned counter-clockwise becomes 360 and is folded to 0. The rebuild also
     * resets zoom and selection.
     */
    public void onRotatePressed(boolean cw){
        currentPicOrientation += cw ? -90 : 90;
        currentPicOrientation = getNormalizedRotation(currentPicOrientation);
        generateEditPixmaps();
    }

    /**
     * Adds or subtracts whole turns. For multiples of 90 the result is 0, 90, 180 or 270; for
     * example -90 gives 270, 450 gives 90 and 360 gives 0.
     */
    public int getNormalizedRotation(int theta){
        while(theta < 0) {
            theta += 360;
        }
        while (theta > 270) {
            theta -= 360;
        }
        return theta;
    }

    /**
     * Creates the four corner buttons once, the first time initial assets are loaded; a null
     * cornerTR marks that they are not built yet. Each button is 7.5% of mindim square and starts
     * at (0,0) until updateSelectionDots places it.
     */
    private void checkButtonsInitialized(){
        if(cornerTR == null && engine.game.assetProvider.INITIAL_ASSETS_LOADED ){
            float btnSize = engine.mindim*0.075f;
            cornerTR = new Button(engine, 0, 0, btnSize, btnSize, true);
            cornerTR.setTexture(engine.game.assetProvider.numberBubble);
            cornerTR.setColor(Color.WHITE);
            cornerTR.setColorDepressed(Color.GRAY);
            cornerTR.setWobbleReact(true);
            cornerTR.setSound(engine.game.assetProvider.buttonSound);

            cornerTL = new Button(engine, 0, 0, btnSize, btnSize, true);
            cornerTL.setTexture(engine.game.assetProvider.numberBubble);
            cornerTL.setColor(Color.WHITE);
            cornerTL.setColorDepressed(Color.GRAY);
            cornerTL.setWobbleReact(true);
            cornerTL.setSound(engine.game.assetProvider.buttonSound);

            cornerBR = new Button(engine, 0, 0, btnSize, btnSize, true);
            cornerBR.setTexture(engine.game.assetProvider.numberBubble);
            cornerBR.setColor(Color.WHITE);
            cornerBR.setColorDepressed(Color.GRAY);
            cornerBR.setWobbleReact(true);
            cornerBR.setSound(engine.game.assetProvider.buttonSound);

            cornerBL = new Button(engine, 0, 0, btnSize, btnSize, true);
            cornerBL.setTexture(engine.game.assetProvider.numberBubble);
            cornerBL.setColor(Color.WHITE);
            cornerBL.setColorDepressed(Color.GRAY);
            cornerBL.setWobbleReact(true);
            cornerBL.setSound(engine.game.assetProvider.buttonSound);

            dots.add(cornerTR);
            dots.add(cornerBR);
            dots.add(cornerTL);
            dots.add(cornerBL);
        }
    }

    /**
     * An image with both sides under 1020 is copied at its own size, for example 800x600 stays
     * 800x600. Otherwise one side is set to 1020 and the other scaled by the aspect ratio, for
     * example 2040x1530 becomes 1020x765. The copy is then rotated into sourceDrawPic.
     */
    private void shrinkAndRotate(){
        int maxDim = 1020;

        if(Math.max(sourcePic.getWidth(),sourcePic.getHeight()) < maxDim){
            shrunkenPlaceholder = new Pixmap(sourcePic.getWidth(), sourcePic.getHeight(), Pixmap.Format.RGBA8888);
        }
        else{
            float origAspectRatio = (float)sourcePic.getWidth()/sourcePic.getHeight();
            if(sourcePic.getWidth()>maxDim){
                shrunkenPlaceholder = new Pixmap(maxDim, (int)(maxDim/ origAspectRatio), Pixmap.Format.RGBA8888);
            }
            else{
                shrunkenPlaceholder = new Pixmap((int)(origAspectRatio*maxDim), maxDim, Pixmap.Format.RGBA8888);
            }
        }

        shrunkenPlaceholder.drawPixmap(sourcePic,0,0,sourcePic.getWidth(),sourcePic.getHeight(), 0,0,shrunkenPlaceholder.getWidth(), shrunkenPlaceholder.getHeight());
        sourceDrawPic = rotatePixmap2(shrunkenPlaceholder, currentPicOrientation);
    }

    /**
     * Copies only pixels that isRoundedPixel keeps; the rest keep the new pixmap's initial
     * contents.
     */
    private Pixmap roundPixmapCorners(Pixmap sourceBmp){
        int imgWidth = sourceBmp.getWidth();
        int imgHeight = sourceBmp.getHeight();
        Pixmap rounded = new Pixmap(imgWidth, imgHeight, sourceBmp.getFormat());

        for(int i=0; i<imgWidth; i++){
            for(int j=0; j<imgHeight; j++){
                if(!isRoundedPixel(i,j,imgWidth, imgHeight)){
                    rounded.drawPixel(i,j, sourceBmp.getPixel(i,j));
                }
            }
        }
        return rounded;
    }

    /**
     * Drops pixels farther from the centre than 0.69 of the width. For example, in a 100x100 image
     * the centre is (50,50) and the limit is 69, so corner (0,0) at a distance of about 70 is
     * dropped.
     */
    private boolean isRoundedPixel(int destX, int destY, int imgWidth, int imgHeight){
        float ratio = 0.69f;
        int cornerLength = (int)((imgWidth/10)*4 );
        int cX = imgWidth/2;
        int cY = imgHeight/2;

        int dist = (int)Vector2.len(Math.abs(cX - destX),Math.abs(cY - destY));
        return (dist > imgWidth* ratio);
    }

    /**
     * Builds a new pixmap and maps every source pixel about the two centres, swapping width and
     * height for quarter turns. For example, in a 4x2 source with theta 90 the target is 2x4, and
     * pixel (1,0) has offsets dX 1 and dY 1, so it lands on (0,3). The caller owns both the input
     * and the returned pixmap.
     */
    public Pixmap rotatePixmap2(Pixmap sourceBmp, int theta){
        int imgHeight = sourceBmp.getHeight();
        int imgWidth = sourceBmp.getWidth();
        int newH, newW;
        if(theta == 90 || theta == -90 || theta == 270) {
            newH = imgWidth;
            newW = imgHeight;
        }
        else{
            newH = imgHeight;
            newW = imgWidth;
        }
        Pixmap rotated = new Pixmap(newW,newH, sourceBmp.getFormat());
        int cX = imgWidth/2;
        int cY = imgHeight/2;
        int ncX = newW/2;
        int ncY = newH/2;
        for(int x=0; x< imgWidth ; x++){
            for(int y=0; y<imgHeight; y++){
                // offset of this pixel from the source centre
                int dX = cX - x;
                int dY = cY - y;
                int newX, newY;
                switch (theta){
                    case 0:
                        newX = ncX - dX;
                        newY = ncY - dY;
                        break;
                    case 90:
                        newX = ncX - dY;
                        newY = dX + ncY;
                        break;
                    case 180:
                        newX = ncX + dX;
                        newY = ncY + dY;
                        break;
                    case 270:
                        newX = ncX + dY;
                        newY = ncY - dX;
                        break;
                    default:
                        newX = 0;
                        newY = 0;
                        break;
                }
                rotated.drawPixel(newX, newY, sourceBmp.getPixel(x,y));
            }
        }
        return rotated;
    }

    /**
     * Resizes the image rectangle to origDrawRect size times zoom while keeping its centre fixed.
     * For example, x 100 and width 400 at zoom 1.5 give width 600 and x 0, so the centre stays at
     * 300.
     */
    private void updateDisplay() {
        float currentXTarget = prettySourceDrawRect.x;
        float currentYTarget = prettySourceDrawRect.y;
        float targetIncomingWidth = origDrawRect.width * zoom;
        float targetIncomingHeight = origDrawRect.height * zoom;
        float differenceX = prettySourceDrawRect.width - targetIncomingWidth;
        float differenceY = prettySourceDrawRect.height - targetIncomingHeight;
        currentXTarget = prettySourceDrawRect.x + 0.5f*differenceX;
        currentYTarget = prettySourceDrawRect.y + 0.5f*differenceY;
        sourceDrawRect.set(currentXTarget, currentYTarget, targetIncomingWidth, targetIncomingHeight);
        prettySourceDrawRect.set(currentXTarget, currentYTarget, targetIncomingWidth, targetIncomingHeight);
    }

    /**
     * Must run after sourcePicTexture is built, because it reads the texture's size. The usable
     * area is the screen minus 0.235 of mindim in height. An image proportionally taller than the
     * area is fitted to 95% of its height, and any other image to 92% of its width. For example, a
     * 1080x1600 area and a 1020x765 image give 993.6x745.2, placed at (43.2, 427.4).
     */
    public void initNewSourceImage(){
        zoom = 1f;

        float screenWidth = engine.width;
        float screenHeight = engine.height - engine.mindim*0.15f - engine.mindim*0.085f;
        float targetZoom;

        float imageRatio = (float)sourcePicTexture.getWidth()/sourcePicTexture.getHeight();
        float screenRatio = screenWidth/screenHeight;
        if(imageRatio < screenRatio){
            targetZoom = screenHeight * 0.95f;
            prettySourceDrawRect.height = targetZoom;
            prettySourceDrawRect.width = targetZoom*(imageRatio);
        }
        else{
            targetZoom = screenWidth * 0.92f;
            prettySourceDrawRect.width = targetZoom;
            prettySourceDrawRect.height = targetZoom/(imageRatio);
        }

        prettySourceDrawRect.x = (screenWidth - prettySourceDrawRect.width)/2;
        prettySourceDrawRect.y = (screenHeight - prettySourceDrawRect.height)/2;

        SmartLog.log("AssetUploader initNewSourceImage() prettySourceDrawRect.x" + prettySourceDrawRect.x );
        SmartLog.log("AssetUploader initNewSourceImage() prettySourceDrawRect.y" + prettySourceDrawRect.y );
        SmartLog.log("AssetUploader initNewSourceImage() prettySourceDrawRect.width" + prettySourceDrawRect.width );
        SmartLog.log("AssetUploader initNewSourceImage() prettySourceDrawRect.height" + prettySourceDrawRect.height );

        origDrawRect.set(prettySourceDrawRect.x, prettySourceDrawRect.y, prettySourceDrawRect.width, prettySourceDrawRect.height);

        updateDisplay();

        // The initial crop is centred on the area, which is also the image centre. A square crop
        // uses the image's shorter side; otherwise the crop covers the whole image.
        if(forceSquare) {
            selectionHeight = Math.min(prettySourceDrawRect.width, prettySourceDrawRect.height);
            selectionWidth = selectionHeight;
        }
        else{
            selectionWidth = prettySourceDrawRect.width;
            selectionHeight = prettySourceDrawRect.height;
        }

        selectionDraw.set(screenWidth*0.5f - selectionWidth*0.5f,
                screenHeight*0.5f - selectionHeight*0.5f,
                selectionWidth,
                selectionHeight);
        updateSelectionDots();
    }

    public Pixmap getProfPicCanvas(){
        return sourceDrawPic;
    }

    public void setProfPicCanvas(Pixmap profPicCanvas){
        this.sourceDrawPic = profPicCanvas;
    }

    /**
     * Releases all editor pixmaps and textures, including the preview, and detaches any input
     * processor.
     */
    public void dispose(){
        clearEdittingCache(true);
        Gdx.input.setInputProcessor(null);
    }

    public Texture getSourcePicTexture() {
        return sourcePicTexture;
    }

    public void setSourcePicTexture(Texture imagePanTexture) {
        this.sourcePicTexture = imagePanTexture;
    }

    /**
     * Draws the image, then four translucent black panes around the crop: a left strip, the area
     * above, a right strip and the area below. The two strips reach lineWidth past the crop's top
     * and bottom. A yellow frame 1% of mindim thick sits inside the crop edges. The corner buttons
     * must already exist.
     */
    public void renderEditor(SpriteBatch batcher, Rectangle box, float delta){
        batcher.draw(sourcePicTexture, sourceDrawRect.x, sourceDrawRect.y, sourceDrawRect.width, sourceDrawRect.height);
        //fade out surrounding
        batcher.setColor(0,0,0, 0.7f);
        float lineWidth = engine.mindim*0.0023f;
        batcher.draw(engine.game.assetProvider.pane, 0, selectionDraw.y-lineWidth, selectionDraw.x,2*lineWidth + selectionDraw.height);
        batcher.draw(engine.game.assetProvider.pane, 0, selectionDraw.y + selectionDraw.height, engine.width,engine.height-(selectionDraw.y + selectionDraw.height));
        batcher.draw(engine.game.assetProvider.pane, selectionDraw.x + selectionDraw.width, selectionDraw.y-lineWidth, engine.width-(selectionDraw.x + selectionDraw.width),2*lineWidth + selectionDraw.height);
        batcher.draw(engine.game.assetProvider.pane, 0,0,engine.width,selectionDraw.y );
        //draw the thin box
        float lineThiccness = engine.mindim*0.01f;
        batcher.setColor(1,1, 0,0.4f);
        batcher.draw(engine.game.assetProvider.pane, selectionDraw.x, selectionDraw.y, lineThiccness, selectionDraw.height );
        batcher.draw(engine.game.assetProvider.pane, selectionDraw.x, selectionDraw.y + selectionHeight - lineThiccness, selectionDraw.width, lineThiccness );
        batcher.draw(engine.game.assetProvider.pane, selectionDraw.x + selectionWidth - lineThiccness, selectionDraw.y, lineThiccness, selectionDraw.height );
        batcher.draw(engine.game.assetProvider.pane, selectionDraw.x, selectionDraw.y, selectionDraw.width, lineThiccness );
        cornerBL.render(batcher, delta);
        cornerTL.render(batcher, delta);
        cornerBR.render(batcher, delta);
        cornerTR.render(batcher, delta);
        if(Gdx.app.getType() == Application.ApplicationType.Desktop && destPicTexture != null){
            batcher.draw(destPicTexture, 0, 0, 0.3f*engine.mindim,0.3f*engine.mindim);
        }
    }

    /**
     * With clearDest false the preview texture survives, but destPic is still disposed. Fields are
     * not set to null, so repeated calls dispose the same objects again, and the empty catch
     * blocks swallow the resulting GdxRuntimeException.
     */
    public void clearEdittingCache(boolean clearDest){
        if(clearDest && destPicTexture != null) {
            try{destPicTexture.dispose();}catch(GdxRuntimeException e){}
        }
        if(sourcePic != null) {
            try{sourcePic.dispose();}
            catch(GdxRuntimeException e){}}
        if(sourceDrawPic != null){
            try{ sourceDrawPic.dispose(); }catch(GdxRuntimeException e){}
        }
        if(sourcePicTexture != null){
            try{sourcePicTexture.dispose();}catch(GdxRuntimeException e){}
        }
        if(destPic != null){
            try{destPic.dispose();}catch(GdxRuntimeException e){}
        }
        if(shrunkenPlaceholder != null){
            try{
            shrunkenPlaceholder.dispose();}catch(GdxRuntimeException e){}
        }
        if(outlineBaker != null){
            try{
            outlineBaker.dispose();
            }
            catch(GdxRuntimeException e){}
        }
    }

    /**
     * Runs once per frame. Every corner button is polled without stopping early, so each updates
     * its own state. Then the first pressed button resizes the crop, and dragLock keeps that frame
     * from also dragging or zooming the image.
     */
    public void updateEditorInput(){
        boolean dragLock = false;
        for(Button b : dots){
            if(b.checkInputWide()){
                dragLock = true;
            }
        }

        for(Button b : dots){
            if(b.depressed){
                if (Gdx.input.justTouched()) {
                    thisTouch.x = Gdx.input.getX();
                    thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
                }
                else if(Gdx.input.isTouched()) {
                    thisTouch.x = Gdx.input.getX();
                    thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
                }
                updateSelectionSquareFromMovedDot(b);
                dragLock = true;
                break;
            }
        }

        // The image gesture state machine. A touch inside the crop while idle recentres the crop
        // under the finger on every frame it stays there. A second finger turns a drag into a
        // pinch, and lifting it ends the pinch without resuming the drag. A new touch starts a
        // drag or pinch only below 82% of the screen height, because y points up. Releasing every
        // finger resets both modes.
        if(!dragLock) {
            boolean hasTouch = false;
            boolean justTouched = false;
            boolean hasTouch2 = false;
            if (Gdx.input.justTouched()) {
                hasTouch = true;
                justTouched = true;
                thisTouch.x = Gdx.input.getX();
                thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
            }
            else if(Gdx.input.isTouched()) {
                hasTouch = true;
                thisTouch.x = Gdx.input.getX();
                thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
            }
            if (Gdx.input.isTouched(1)) {
                hasTouch2 = true;
                thisTouch2.x = Gdx.input.getX(1);
                thisTouch2.y = Gdx.graphics.getHeight() - Gdx.input.getY(1);
            }
            if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    Gdx.input.setInputProcessor(inputProcessor);
                }
                // A scroll value of 1 changes zoom by -0.01, so scrolling one way zooms out.
                float scrollseep = -0.01f;
                float scroll = inputProcessor.getLastScrolled();
                if (scroll != 0) {
                    onPinchZoom(scroll*scrollseep);
                }
            }

            if (hasTouch) {
                if (selectionDraw.contains(thisTouch) && !draggingImage && !pinchingImage) {
                    centerSelectionOnTouch();
                } else if (draggingImage) {
                    if (hasTouch2) {
                        pinchingImage = true;
                        draggingImage = false;
                        lastPinchDist = 0f;
                    } else {
                        dragSourceRect();
                    }
                } else if (pinchingImage) {
                    if (!hasTouch2) {
                        pinchingImage = false;
                    } else {

                        pinchSourceRect();
                    }
                } else {
                    if (justTouched) {
                        if (thisTouch.y < engine.height * 0.82f) {
                            if (hasTouch2) {
                                pinchingImage = true;
                                lastPinchDist = 0f;
                            } else {
                                draggingImage = true;
                            }
                        }
                    }
                }
            } else {
                draggingImage = false;
                pinchingImage = false;
                lastPinchDist = 0f;
            }
        }
        // Copied even on frames handled by a corner button, so the next drag delta starts from the
        // latest position.
        lastTouch.x = thisTouch.x;
        lastTouch.y = thisTouch.y;

        lastTouch2.x = thisTouch2.x;
        lastTouch2.y = thisTouch2.y;
    }

    /**
     * Zoom changes by twice the change in finger distance relative to mindim. For example, with
     * mindim 1000 and a distance going from 300 to 350, zoom rises by 0.1. On the first sample
     * lastPinchDist is 0, so only the distance is stored.
     */
    private void pinchSourceRect(){
        SmartLog.log("AssetUploader pinchSourceRect x: " + thisDrag.x );
        thisDrag.x = thisTouch.x - lastTouch.x;
        thisDrag.y = thisTouch.y - lastTouch.y;

        float currentPinchDist = (float)Math.sqrt((Math.pow(thisTouch.x - thisTouch2.x,2) + Math.pow(thisTouch.y - thisTouch2.y, 2)));
        if(lastPinchDist != 0){
            float pinchChangeAmt = (currentPinchDist - lastPinchDist)/engine.mindim;
            onPinchZoom(2*pinchChangeAmt);
        }
        lastPinchDist = currentPinchDist;
    }

    /**
     * For example, a zoom of 2.95 plus 0.1 is clamped to 3. updateDisplay then resizes the image
     * about its centre.
     */
    public void onPinchZoom(float pinchChangeAmt){
        SmartLog.log("AssetUploader onPinchZoom amt: " + pinchChangeAmt);
        zoom += pinchChangeAmt;
        if(zoom < 0.25f) zoom = 0.25f;
        if(zoom > 3f) zoom = 3f;
        SmartLog.log("AssetUploader onPinchZoom new zoom: " + zoom);
        updateDisplay();
    }

    /**
     * Moves both image rectangles by the finger's movement since the last frame. origDrawRect is
     * left alone because only its size is used.
     */
    private void dragSourceRect(){
        SmartLog.log("AssetUploader dragSourceRect x: " + thisDrag.x );
        thisDrag.x = thisTouch.x - lastTouch.x;
        thisDrag.y = thisTouch.y - lastTouch.y;
        SmartLog.log("AssetUploader dragSourceRect x: " + thisDrag.x );
        SmartLog.log("AssetUploader dragSourceRect y: " + thisDrag.y );
        sourceDrawRect.setPosition(sourceDrawRect.x + thisDrag.x, sourceDrawRect.y + thisDrag.y);
        prettySourceDrawRect.setPosition(prettySourceDrawRect.x + thisDrag.x, prettySourceDrawRect.y + thisDrag.y);
    }

    private void centerSelectionOnTouch() {
        selectionDraw.setCenter(thisTouch.x, thisTouch.y);
        updateSelectionDots();
    }

    /**
     * Ignores moves that would put the dragged corner on or past the opposite edges, which would
     * make the width or height zero or negative. The corner opposite the dragged one stays fixed.
     * For example, in square mode with crop (100,100,200,200), dragging BL to (80,120) gives side
     * max(220,180) = 220. The crop becomes (80,80,220,220), so the top-right corner stays at
     * (300,300).
     */
    private void updateSelectionSquareFromMovedDot(Button dot) {
        boolean nothingCrossed = true;
        if (dot == cornerTR) {
            if (thisTouch.x <= selectionDraw.x) nothingCrossed = false;
            if (thisTouch.y <= selectionDraw.y) nothingCrossed = false;
        }
        if (dot == cornerTL) {
            if (thisTouch.x >= selectionDraw.x + selectionWidth) nothingCrossed = false;
            if (thisTouch.y <= selectionDraw.y) nothingCrossed = false;
        }
        if (dot == cornerBR) {
            if (thisTouch.x <= selectionDraw.x) nothingCrossed = false;
            if (thisTouch.y >= selectionDraw.y + selectionHeight) nothingCrossed = false;
        }
        if (dot == cornerBL) {
            if (thisTouch.x >= selectionDraw.x + selectionWidth) nothingCrossed = false;
            if (thisTouch.y >= selectionDraw.y + selectionHeight) nothingCrossed = false;
        }
        if (nothingCrossed) {
            // TR keeps x and y and grows from them; square mode takes the larger of the two
            // extents, for example a touch at (350,320) on crop (100,100,…) gives a side of 250.
            if (dot == cornerTR) {
                float newWidth, newHeight;
                if(forceSquare) {
                    newWidth = Math.max(thisTouch.x - selectionDraw.x, thisTouch.y - selectionDraw.y);
                    newHeight = newWidth;
                }
                else{
                    newWidth = thisTouch.x - selectionDraw.x;
                    newHeight = thisTouch.y - selectionDraw.y;
                }
                selectionWidth = newWidth;
                selectionHeight = newHeight;
                selectionDraw.width = newWidth;
                selectionDraw.height = newHeight;
            }
            if (dot == cornerTL) {
                float newWidth, newHeight;
                float pivotChange = selectionDraw.x - thisTouch.x;

                if(forceSquare) {
                    newWidth = Math.max(selectionDraw.x + selectionWidth - thisTouch.x, thisTouch.y - selectionDraw.y);
                    newHeight = newWidth;
                }
                else {
                    newWidth = (selectionDraw.x + selectionWidth - thisTouch.x);
                    newHeight = thisTouch.y - selectionDraw.y;
                }

                // In square mode the side can differ from the touch offset, so x is taken from the
                // fixed right edge instead of the touch.
                if(forceSquare){
                    selectionDraw.x = selectionDraw.x + selectionDraw.width - newWidth;
                }
                else {
                    selectionDraw.x = thisTouch.x;
                }
                selectionWidth = newWidth;
                selectionHeight = newHeight;
                selectionDraw.width = newWidth;
                selectionDraw.height = newHeight;
            }
            if (dot == cornerBR) {
                float newWidth, newHeight;
                if(forceSquare) {
                    newWidth = Math.max(thisTouch.x - selectionDraw.x, (selectionDraw.y + selectionHeight - thisTouch.y));
                    newHeight = newWidth;
                }
                else{
                    newWidth = thisTouch.x - selectionDraw.x;
                    newHeight = (selectionDraw.y + selectionHeight - thisTouch.y);
                }
                // The top edge stays fixed, so in square mode y is worked out from it instead of
                // from the touch.
                if(forceSquare) {
                    selectionDraw.y = selectionDraw.y + selectionDraw.height - newHeight;
                }
                else {
                    selectionDraw.y = thisTouch.y;
                }
                selectionWidth = newWidth;
                selectionHeight = newHeight;
                selectionDraw.width = newWidth;
                selectionDraw.height = newHeight;
            }

            if (dot == cornerBL) {
                float newWidth, newHeight;
                if(forceSquare) {
                    newWidth = Math.max((selectionDraw.x + selectionWidth - thisTouch.x), (selectionDraw.y + selectionHeight - thisTouch.y));
                    newHeight = newWidth;
                }
                else{
                    newWidth = (selectionDraw.x + selectionWidth - thisTouch.x);
                    newHeight = (selectionDraw.y + selectionHeight - thisTouch.y);
                }
                if(forceSquare) {
                    selectionDraw.x = selectionDraw.x + selectionDraw.width - newWidth;
                    selectionDraw.y = selectionDraw.y + selectionDraw.height - newHeight;
                }
                else{
                    selectionDraw.x = thisTouch.x;
                    selectionDraw.y = thisTouch.y;
                }
                selectionWidth = newWidth;
                selectionHeight = newHeight;
                selectionDraw.width = newWidth;
                selectionDraw.height = newHeight;
            }
            updateSelectionDots();
        }
    }

    /**
     * Centres each button on its crop corner, using cornerBL's width for all four because they
     * share one size.
     */
    public void updateSelectionDots(){
        cornerBL.set(selectionDraw.x - 0.5f*cornerBL.bounds.width, selectionDraw.y - 0.5f*cornerBL.bounds.width);
        cornerTL.set(selectionDraw.x - 0.5f*cornerBL.bounds.width, selectionDraw.y  + selectionDraw.height - 0.5f*cornerBL.bounds.width);
        cornerTR.set(selectionDraw.x + selectionDraw.width - 0.5f*cornerBL.bounds.width, selectionDraw.y  + selectionDraw.height- 0.5f*cornerBL.bounds.width);
        cornerBR.set(selectionDraw.x + selectionDraw.width - 0.5f*cornerBL.bounds.width, selectionDraw.y - 0.5f*cornerBL.bounds.width);
    }

    public int getCurrentPicOrientation() {
        return currentPicOrientation;
    }

    /**
     * Does not rebuild the display copy; the value is used by the next generateEditPixmaps or
     * extraction.
     */
    public void setCurrentPicOrientation(int currentPicOrientation) {
        this.currentPicOrientation = currentPicOrientation;
    }

    public boolean isThreadFeaturePicUploadScheduled() {
        return threadFeaturePicUploadScheduled;
    }

    public void setThreadFeaturePicUploadScheduled(boolean threadFeaturePicUploadScheduled) {
        this.threadFeaturePicUploadScheduled = threadFeaturePicUploadScheduled;
    }

    public boolean isPostFeaturePicUploadScheduled() {
        return postFeaturePicUploadScheduled;
    }

    public void setPostFeaturePicUploadScheduled(boolean postFeaturePicUploadScheduled) {
        this.postFeaturePicUploadScheduled = postFeaturePicUploadScheduled;
    }

    public boolean isResponseFeaturePicUploadScheduled() {
        return responseFeaturePicUploadScheduled;
    }

    public void setResponseFeaturePicUploadScheduled(boolean responseFeaturePicUploadScheduled) {
        this.responseFeaturePicUploadScheduled = responseFeaturePicUploadScheduled;
    }


    public Texture getDestPicTexture() {
        return destPicTexture;
    }

    public void setDestPicTexture(Texture destPicTexture) {
        this.destPicTexture = destPicTexture;
    }

    /**
     * Stores a height; no method of this class reads it.
     */
    public void setEditAreaHeight(float editAreaHeight) {
        this.editAreaHeight = editAreaHeight;
    }
}
