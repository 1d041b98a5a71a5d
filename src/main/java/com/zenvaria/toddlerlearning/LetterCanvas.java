/*
 * Renders a tracing exercise for a letter or number shape and advances it as the user's finger
 * reaches its points in order. The JSON array holds one entry per part (stroke), each a list of
 * points with fractional posX/posY and a sequenceNo. The first onDraw with a non-zero size scales
 * the points to pixels, and the first one after unitSize is cleared derives all sizes from the
 * view. onTouchEvent only records progress: it snaps to the next point, sets segmentPending and
 * requests a redraw, and onDraw then extends that part's Path, plays a sound and moves to the next
 * part or marks the letter complete. A registered HandAnimListener is told when to show or stop
 * the direction hint and when the whole shape is filled.
 */
package com.zenvaria.toddlerlearning;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LetterCanvas extends View {

    /**
     * Outer entries are parts; each inner entry is an object with posX and posY as fractions of
     * the view size and an int sequenceNo.
     */
    JSONArray jsonArray;
    Context context;
    /**
     * The Path of the part at partPosNo; onDraw fetches it from paths before adding a segment.
     */
    Path currentPath;
    Paint paint,brush,coverPaint;
    /**
     * One Path per JSON part, in the same order as allPoints. Every path is redrawn on each frame,
     * so earlier parts stay visible.
     */
    ArrayList<Path> paths;

    /**
     * The active part's points. The same list is handed to the listener in fireDirection, so the
     * hint follows whichever part is current.
     */
    ArrayList<ScaledPoints> currentPoints = new ArrayList<>();
    /**
     * Empty until the first sized onDraw. An empty list is what triggers parsing, so clearing it
     * makes the next draw rescale from the JSON.
     */
    ArrayList<ArrayList<ScaledPoints>> allPoints;
    /**
     * Extra filled circles that round off part ends. Each part adds a pair when its start is
     * touched and another pair when its last point is reached, so part 0 owns indices 0 to 3 and
     * part 1 owns 4 to 7.
     */
    ArrayList<Points> coverPoints;

    /**
     * Last touch position. Once a point is reached it is snapped to that point's centre, and
     * onDraw uses it as the end of the next line segment.
     */
    float touchX, touchY;
    /**
     * -1 means the current part has not been started, 0 means its start point was touched, and
     * higher values are the sequence number of the last point reached.
     */
    int currentSeqNo = -1;
    /**
     * Highest sequence number reached in the current part. onDraw compares it with the last
     * point's sequenceNo to detect the end of the part.
     */
    int progressSeqNo = 0;
    int hitCount = 0;
    int viewWidth, viewHeight;
    /**
     * A unitSize of 0 means sizes are not yet derived. onDraw sets it from the view and then calls
     * firstTimeCheck, which fills the other four fields.
     */
    float unitSize=0,coverRadiusSmall=0,coverRadiusLarge=0,strokeWidth=0,headStrokeWidth=0;
    int partPosNo = 0;
    int letterNo;
    /**
     * pointOffset sets how far each cover-point pair sits from a part's start or end point, on
     * either side and slightly below it.
     */
    float pathStartX, pathStartY,pointOffset;
    /**
     * canDraw goes false when the finger lifts while a segment is still undrawn, and onDraw sets
     * it back to true after drawing that segment. handHidden keeps the finish callbacks to one
     * run. animationPending lets startAnimation show the hint only once.
     */
    boolean completed=false,segmentPending=false,canDraw=true,handHidden=false,animationPending = true;
    Activity activity;
    Paint pointIndicator;
    MyMediaPlayer mediaPlayer;

    public LetterCanvas(Context context,JSONArray image,int letterNo) {
        super(context);
        this.context = context;
        // The context must be a LetterTracingActivity, because the cast throws for any other
        // context. The stored activity supplies the package name that setPattern uses to look up
        // drawables.
        activity =(LetterTracingActivity)context;
        this.letterNo = letterNo;

        paint = new Paint();
        pointIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointIndicator.setColor(Color.YELLOW);
        pointIndicator.setStyle(Paint.Style.STROKE);
        mediaPlayer = new MyMediaPlayer(context);

        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        coverPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        brush =new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setColor(context.getResources().getColor(R.color.cred));

        //set brush properties
        brush.setAntiAlias(true);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        // Rounds the joints between straight segments with a 10-pixel radius, so a traced part
        // reads as a smooth stroke rather than a polyline.
        brush.setPathEffect(new CornerPathEffect( 10 ));
        coverPaint.setColor(context.getResources().getColor(R.color.cred));

        // Only stored here. Parsing has to wait for onDraw because the points are scaled by the
        // view's width and height.
        jsonArray = image;
        paths = new ArrayList<Path>();
        allPoints = new ArrayList<ArrayList<ScaledPoints>>();
        coverPoints = new ArrayList<Points>();
    }
    /**
     * Callbacks for the on-screen hand guide. onShowDirection receives the current part's points
     * and unitSize so the guide can be placed and sized to match the drawing.
     */
    public interface HandAnimListener{
        void onActionDown();
        void onActionUp();
        void onShowDirection(ArrayList<ScaledPoints> currentPoints, float unitSize);
        void onStopDirection();
        void onLetterFilled();
        void onHandHidden();

    }
    HandAnimListener mHandAnimListener;
    /**
     * Holds a single listener, so a later call replaces the earlier one. Every fire method checks
     * for null, so events are simply dropped while none is set.
     */
    public void setEventListener (HandAnimListener listener){
        mHandAnimListener=listener;}

    public void fireLetterFilled(){
        if (mHandAnimListener != null){
            mHandAnimListener.onLetterFilled();
        }
    }
    /**
     * handHidden is set only when a listener is present. The guards that test it therefore stay
     * open for as long as no listener is registered.
     */
    public void fireHandHidden(){
        if (mHandAnimListener != null){
            handHidden=true;
            mHandAnimListener.onHandHidden();
        }
    }
    public void fireActionDown(){
        if (mHandAnimListener != null){
            mHandAnimListener.onActionDown();
        }
    }
    public void fireActionUp(){
        if (mHandAnimListener != null){
            mHandAnimListener.onActionUp();
        }
    }
    /**
     * True shows the hint for the current part's points; false asks the listener to stop it.
     * onDraw calls false then true when it switches parts, so the hint restarts on the new points.
     */
    public void fireDirection(boolean ifShow){
        if (mHandAnimListener != null){
            if (ifShow) {
                mHandAnimListener.onShowDirection(currentPoints, unitSize);
            }
            else {
                mHandAnimListener.onStopDirection();
            }
        }
    }

    /**
     * Derives stroke widths and cover radii from unitSize for the current list key and letterNo.
     * It must run after unitSize is set, and onDraw calls it only when unitSize was 0. With a
     * unitSize of 27 and a capital letter on the default branch, strokeWidth = 189 + 6.75 = 195.75
     * and both radii are 81; unitSize is a float, so the divisions keep their fractions.
     */
    public void firstTimeCheck(){
        if (MyConstant.currentListKey.equals("CapsLetter")){
            pointOffset = unitSize/3;
            switch (letterNo){
                case 0:
                    coverRadiusSmall=unitSize*3;
                    coverRadiusLarge=unitSize*3;
                    strokeWidth=unitSize*6+ unitSize/2;
                    // headStrokeWidth is the width of path 0. modifyLetters changes only
                    // strokeWidth, so the first part keeps this width after later parts widen.
                    headStrokeWidth=strokeWidth;

                    break;
                case 1:
                    coverRadiusSmall=unitSize*2+unitSize/2;
                    coverRadiusLarge=unitSize*2+unitSize/2;
                    strokeWidth=unitSize*6+ unitSize/2;
                    headStrokeWidth=strokeWidth;

                    break;

                case 3:
                    headStrokeWidth=strokeWidth=unitSize*7-unitSize/4;
                    coverRadiusSmall=unitSize*2;
                    coverRadiusLarge=unitSize*2;
                    break;
                case 4:
                    headStrokeWidth=strokeWidth=unitSize*7-unitSize/4;
                    coverRadiusSmall=unitSize*2+unitSize/6;
                    coverRadiusLarge=unitSize*2+unitSize/6;
                    break;
                case 5:
                    headStrokeWidth=strokeWidth=unitSize*7-unitSize/4;
                    coverRadiusSmall=unitSize*2+unitSize/6;
                    coverRadiusLarge=unitSize*2+unitSize/6;
                    break;
                case 6:
                    headStrokeWidth=strokeWidth=unitSize*7+unitSize/2;
                    coverRadiusSmall=unitSize*2;
                    coverRadiusLarge=unitSize*2;

                    break;
                case 11:
                    headStrokeWidth=strokeWidth=unitSize*7+unitSize/4;
                    coverRadiusSmall=unitSize*4+unitSize/4;
                    coverRadiusLarge=unitSize*4+unitSize/4;
                    break;
                case 12:
                    headStrokeWidth=strokeWidth= unitSize*6;
                    coverRadiusSmall=unitSize*3-unitSize/2;
                    coverRadiusLarge=unitSize*3-unitSize/2;
                    break;
                case 13:
                    headStrokeWidth=strokeWidth= unitSize*6+unitSize/4;
                    coverRadiusSmall=unitSize*3-unitSize/2;
                    coverRadiusLarge=unitSize*3-unitSize/2;
                    break;
                case 25:
                    headStrokeWidth=strokeWidth= unitSize*5;
                    coverRadiusSmall=unitSize*2+unitSize/2;
                    coverRadiusLarge=unitSize*2+unitSize/2;
                    break;


                default:
                    headStrokeWidth=strokeWidth=unitSize*7+unitSize/4;
                    coverRadiusSmall=unitSize*3;
                    coverRadiusLarge=unitSize*3;
            }

            // These overrides run after the switch. Letter 2 takes the default widths but a small
            // radius of 3.5 units against a large radius of 3, and letter 19 gets a small radius
            // of 2.125 units.
            if (letterNo==19)
                coverRadiusSmall=unitSize*2+unitSize/8;
            else if (letterNo==2)
                coverRadiusSmall=unitSize*3+unitSize/2;

        }
        else if (MyConstant.currentListKey.equals("SmallLetter")){
            // Shrinks unitSize itself to three quarters, for example 27 to 13.5 + 6.75 = 20.25.
            // Since it is then non-zero, onDraw does not call this method again, so the shrink
            // happens once. Dot sizes, hit areas and indicator rings for small letters all use the
            // reduced value.
            unitSize = unitSize/2+unitSize/4;
            pointOffset = unitSize/2;

            switch (letterNo){
                case 0:
                    strokeWidth=unitSize*6;
                    coverRadiusSmall=unitSize*3;
                    coverRadiusLarge=unitSize*3;
                    headStrokeWidth=strokeWidth;

                    break;
                case 1:
                    strokeWidth=unitSize*7+unitSize/4;
                    // Several small-letter cases size the cover radius as a fraction of the stroke
                    // instead of in units. With unitSize 20.25, letter 1 gets a stroke of 141.75 +
                    // 5.06 ≈ 146.8 and a radius of about 48.9.
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;

                    break;

                case 3:
                    strokeWidth=unitSize*8;
                    coverRadiusSmall=unitSize*2;
                    coverRadiusLarge=unitSize*2;
                    headStrokeWidth=strokeWidth;
                    break;
                case 4:
                    strokeWidth=unitSize*6;
                    coverRadiusSmall=unitSize*3;
                    coverRadiusLarge=unitSize*3;
                    headStrokeWidth=strokeWidth;
                    break;
                case 6:
                    strokeWidth=unitSize*7;
                    coverRadiusSmall=unitSize*3+unitSize/2;
                    coverRadiusLarge=unitSize*3+unitSize/2;
                    headStrokeWidth=strokeWidth;

                    break;
                case 12:
                    strokeWidth= unitSize*7;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 13:
                    strokeWidth= unitSize*7;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 15:
                    strokeWidth=unitSize*6+unitSize/4;
                    coverRadiusSmall=strokeWidth/4+strokeWidth/10;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 16:
                    strokeWidth=unitSize*7;
                    coverRadiusSmall=strokeWidth/5+strokeWidth/10;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 17:
                    strokeWidth=unitSize*7;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 20:
                    strokeWidth=unitSize*7;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 21:
                    strokeWidth=unitSize*7;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 22:
                    strokeWidth=unitSize*6;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 24:
                    strokeWidth=unitSize*7;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 25:
                    strokeWidth=unitSize*5;
                    coverRadiusSmall=strokeWidth/2;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;


                default:
                    strokeWidth=unitSize*8;
                    coverRadiusSmall=strokeWidth/2;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
            }

        }
        else {
            pointOffset = unitSize/3;
            switch (letterNo){
                case 0:
                    strokeWidth=unitSize*5;
                    coverRadiusSmall=strokeWidth/3+strokeWidth/6;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;

                    break;
                case 1:
                    strokeWidth=unitSize*6+unitSize/2;
                    coverRadiusSmall=strokeWidth/4;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;

                    break;
                case 2:
                    strokeWidth=unitSize*6;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;

                case 3:
                    strokeWidth=unitSize*4;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 6:
                    strokeWidth=unitSize*5;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 9:
                    strokeWidth=unitSize*5+unitSize/2;
                    coverRadiusSmall=strokeWidth/2+strokeWidth/6;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;

                    break;
                case 7:
                    strokeWidth=unitSize*5+unitSize/2;
                    coverRadiusSmall=strokeWidth/2+strokeWidth/6;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 4:
                    strokeWidth=unitSize*5;
                    coverRadiusSmall=strokeWidth/2-strokeWidth/12;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                case 5:
                    strokeWidth=unitSize*5+unitSize/2;
                    coverRadiusSmall=strokeWidth/2+strokeWidth/8;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;
                    break;
                default:
                    strokeWidth=unitSize*5+unitSize/2;
                    coverRadiusSmall=strokeWidth/3;
                    coverRadiusLarge=coverRadiusSmall;
                    headStrokeWidth=strokeWidth;

            }
        }
    }


    /**
     * Returns the live list for the current part, not a copy. It is a different object after each
     * part change or after resetCurrentLetter.
     */
    public ArrayList<ScaledPoints> getImage() {
        return currentPoints;
    }

    /**
     * Advances only if another part exists. With three parts, partPosNo goes 0, 1, 2 and then the
     * method returns false. With an empty array, 0 >= -1 also returns false.
     */
    public boolean incrementPartPos() {
        if (partPosNo >= jsonArray.length() -1) {
            return false;
        }
        partPosNo++;
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Size is read on every frame. reset and resetCurrentLetter zero these fields, but they
        // are overwritten here before any use.
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Nothing is drawn until the view has a size and a letter has been set; reset nulls
        // jsonArray, which blanks the view until setNewLetter.
        if ((viewWidth != 0 || viewHeight != 0) && jsonArray!=null) {
            if (allPoints.size() < 1) {
                // Each part gets its Path before its points are read, which keeps paths and
                // allPoints at the same indices for parts that parse.
                for (int i =0;i<jsonArray.length();i++) {
                    try {
                        paths.add(new Path());
                        currentPoints = new ArrayList<ScaledPoints>();
                        JSONArray pointsJSONArr = jsonArray.getJSONArray(i);
                        for (int j = 0; j < pointsJSONArr.length(); j++) {
                                // Fractions become pixels: posX 0.25 on a view 1080 pixels wide
                                // gives x = 270. The sequence number is kept as stored, and later
                                // code assumes it matches the point's index in the part.
                                currentPoints.add(new ScaledPoints((float) pointsJSONArr.getJSONObject(j).getDouble("posX") * viewWidth, (float) pointsJSONArr.getJSONObject(j).getDouble("posY") * viewHeight, pointsJSONArr.getJSONObject(j).getInt("sequenceNo")));
                        }
                        allPoints.add(currentPoints);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The parsing loop leaves currentPoints on the last part, so it is pointed back at
                // partPosNo. This also restores the right part when resetCurrentLetter cleared
                // allPoints' contents earlier.
                currentPoints = allPoints.get(partPosNo);
                pathStartX = currentPoints.get(0).getX();
                pathStartY = currentPoints.get(0).getY();
            }

            // viewWidth and viewHeight are ints, so the division by 40 is integer division. A 1080
            // by 1920 view gives 27, and a 1050-pixel side gives 26, not 26.25.
            if (unitSize==0) {
                if (viewWidth <= viewHeight)
                    unitSize = viewWidth / 40;
                else
                    unitSize = viewHeight / 40;
                firstTimeCheck();
            }

            // Widths are reapplied each frame because unitSize, headStrokeWidth and strokeWidth
            // can change between frames after a reset or modifyLetters.
            pointIndicator.setStrokeWidth(unitSize);
            paint.setStrokeWidth(unitSize/6);
            coverPaint.setStrokeWidth(headStrokeWidth/4);
            brush.setStrokeWidth(headStrokeWidth);
            paint.setColor(Color.RED);


            // Draws the guide dots of every part up to the current one, so later parts' dots
            // appear only once the user reaches them.
            for (int i =0;i<=partPosNo;i++){
                ArrayList<ScaledPoints> partPoints = allPoints.get(i);
                for (int j =0;j<partPoints.size();j++){
                    canvas.drawCircle(partPoints.get(j).getX(),partPoints.get(j).getY(),unitSize  ,paint);
                }

            }


            // Turns the point reached in onTouchEvent into a line. Sequence 1 starts the part's
            // path over from its first point, completion closes the path, and any other point
            // extends the path to the snapped touch.
            if (segmentPending) {
                currentPath = paths.get(partPosNo);
                if (currentSeqNo == 1) {
                    currentPath.reset();
                    currentPath.moveTo(pathStartX, pathStartY);
                    currentPath.lineTo(touchX, touchY);
                } else if (completed) {
                    currentPath.close();
                } else {
                    currentPath.lineTo(touchX, touchY);
                }
                mediaPlayer.playSound(R.raw.pop_sound2);
                // Re-enables touch that ACTION_UP disabled while this segment was pending, then
                // clears the flag so the segment is not added twice.
                canDraw=true;
                segmentPending=false;
            }


            // Path 0 uses headStrokeWidth and the others use strokeWidth. For capital letter 12,
            // path 2 is narrower: with unitSize 27 it is 162 − 6.75 = 155.25.
            for (int i =0;i<paths.size();i++) {
                if (MyConstant.currentListKey == "CapsLetter") {
                    if (letterNo==12) {
                        if (i == 0)
                            brush.setStrokeWidth(headStrokeWidth);
                        else if (i == 2)
                            brush.setStrokeWidth(unitSize * 6 - unitSize / 4);
                        else
                            brush.setStrokeWidth(strokeWidth);
                    } else {
                        if (i == 0)
                            brush.setStrokeWidth(headStrokeWidth);
                        else
                            brush.setStrokeWidth(strokeWidth);
                    }
                }
                else{
                    if (i == 0)
                        brush.setStrokeWidth(headStrokeWidth);
                    else
                        brush.setStrokeWidth(strokeWidth);
                }
                canvas.drawPath(paths.get(i),brush);
            }
            // Radii depend on the cover point's index, which tells which part end the point
            // belongs to. On most branches, indices above 3 belong to the second and later parts
            // and use coverRadiusLarge, which modifyLetters may have enlarged.
            for (int i =0;i<coverPoints.size();i++) {
                if (MyConstant.currentListKey == "CapsLetter") {
                    switch (letterNo){
                        case 25:
                            if (i > 7)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                            else if (i == 5)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*5, coverPaint);
                            else if (i == 6)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*3, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);

                            break;

                        case 12:
                                // For capital letter 12, indices 5 to 7 use the large radius,
                                // index 10 a half-unit dot and index 12 a five-unit disc; every
                                // other index uses the small radius.
                                if (i > 4 && i < 8) {
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);

                            }
                            else if(i==10)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize/2, coverPaint);


                            else if(i==12)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*5, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);

                            break;
                        default:
                        if (i > 3)
                            canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                        else
                            canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                    }
                }
                else if (MyConstant.currentListKey == "SmallLetter"){
                    switch (letterNo){
                        case 25:
                            if (i > 7)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);

                            else if(i==5)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*5, coverPaint);
                            else if(i==6)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*2, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);

                            break;

                        case 3:
                            if (i > 7)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*8, coverPaint);
                            else if (i > 3)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                            break;
                        case 8:
                            // With the extra i++ the loop visits indices 0, 2, 4 and so on, so
                            // this branch is index 2, the first point of part 0's end pair. It
                            // gets two circles, shifted up by 6 and 10 pointOffsets and right by
                            // 12. With pointOffset 10, that is 60 and 100 pixels up, and 120
                            // pixels right.
                            if (i > 1 && i < 3) {
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY()-pointOffset*6, unitSize*2-unitSize/4, coverPaint);
                                canvas.drawCircle(coverPoints.get(i).getX()+pointOffset*12, coverPoints.get(i).getY()-pointOffset*10, unitSize*2, coverPaint);
                            }
                            else if (i > 3)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                            // every other cover point is skipped here
                            i++;
                            break;

                        default:
                            if (i > 3)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                            // every other cover point is skipped here
                            i++;
                    }
                }
                else {
                    switch (letterNo){
                        case 3:
                            if (i > 7)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), unitSize*8, coverPaint);
                            else if (i > 3)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                            break;

                        case 8:
                            if (i > 1 && i < 3) {
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY()-pointOffset*6, unitSize*2-unitSize/4, coverPaint);
                                canvas.drawCircle(coverPoints.get(i).getX()+pointOffset*12, coverPoints.get(i).getY()-pointOffset*10, unitSize*2, coverPaint);
                            }
                            else if (i > 3)
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                            else
                                canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                            // every other cover point is skipped here
                            i++;
                            break;


                        default:
                        if (i > 3)
                            canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusLarge, coverPaint);
                        else
                            canvas.drawCircle(coverPoints.get(i).getX(), coverPoints.get(i).getY(), coverRadiusSmall, coverPaint);
                        // every other cover point is skipped here
                        i++;
                    }
                }
            }


            // The end of a part is when progress reaches the sequence number of its last point. If
            // another part exists, progress is reset, the new part is loaded, the hint is
            // restarted, sizes are adjusted and a redraw is requested so its dots appear.
            if (progressSeqNo == currentPoints.get(currentPoints.size()-1).getSequenceNo()){
                if (incrementPartPos()){
                    currentSeqNo = -1;
                    progressSeqNo=0;
                    currentPoints = allPoints.get(partPosNo);
                    pathStartX = currentPoints.get(0).getX();
                    pathStartY = currentPoints.get(0).getY();
                    fireDirection(false);
                    fireDirection(true);
                    // Called on every part change. It sets absolute values from unitSize, so
                    // calling it again for a third part gives the same sizes.
                    modifyLetters();
                    invalidate();

                }
                else {
                    // The last part is done. Blocking input here leaves onTouchEvent to raise the
                    // finish callbacks on the next touch.
                    completed = true;
                    canDraw=false;
                }
            }


            if (!completed) {
                // Marks the next point to reach: the part's start before it is touched, and after
                // that the point after progressSeqNo. A yellow ring is drawn first and then an
                // orange disc of the same radius over it. With unitSize 27 the ring spans radius
                // 20.25 to 33.75, so the band from 27 to 33.75 shows as an outline.
                if (currentSeqNo == -1) {
                    pointIndicator.setStrokeWidth(unitSize/2);
                    pointIndicator.setColor(Color.YELLOW);
                    pointIndicator.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(currentPoints.get(0).getX(), currentPoints.get(0).getY(), unitSize,pointIndicator );
                    pointIndicator.setColor(Color.parseColor("#ff8c00"));
                    pointIndicator.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(currentPoints.get(0).getX(), currentPoints.get(0).getY(), unitSize,pointIndicator );
                } else if (progressSeqNo + 1 < currentPoints.size()) {
                    pointIndicator.setStrokeWidth(unitSize/2);
                    pointIndicator.setColor(Color.YELLOW);
                    pointIndicator.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(currentPoints.get(progressSeqNo + 1).getX(), currentPoints.get(progressSeqNo + 1).getY(), unitSize,pointIndicator );
                    pointIndicator.setColor(Color.parseColor("#ff8c00"));
                    pointIndicator.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(currentPoints.get(progressSeqNo + 1).getX(), currentPoints.get(progressSeqNo + 1).getY(), unitSize,pointIndicator );
                }
            }
                // Runs on every frame, but only the first call after construction or a reset shows
                // the hint.
                startAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the letter is complete, the first touch stops the hand guide and reports the letter
        // filled. handHidden keeps later touches from repeating this.
        if (completed){
            if (!handHidden){
                fireActionUp();
                fireDirection(false);
                fireHandHidden();
                fireLetterFilled();
            }
            return true;
        }
        // Ignores touches while a segment recorded before the finger lifted still waits for onDraw
        // to draw it.
        if (!canDraw){
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                fireActionDown();
                // The hit area is wider until the part has been started: 8 units around each
                // point, then 3. It is a square box tested on x and y separately, not a circle.
                float hitPointSize;
                if (currentSeqNo<1)
                    hitPointSize=unitSize*8;
                else
                    hitPointSize=unitSize*3;
                touchX = event.getX();
                touchY = event.getY();
                for (int i =0;i<currentPoints.size();i++){
                    float centerX = currentPoints.get(i).getX(),
                            centerY= currentPoints.get(i).getY();

                    if (touchX > centerX - hitPointSize && touchX < centerX + hitPointSize) {
                        if (touchY > centerY - hitPointSize && touchY < centerY + hitPointSize) {
                            int touchedSeqNo = currentPoints.get(i).getSequenceNo();
                            // Starting a part requires touching its sequence-0 point while nothing
                            // in that part is reached. That adds the cover pair at the part's
                            // start, one point pointOffset to each side and pointOffset below it.
                            if (currentSeqNo < 1 && currentSeqNo < progressSeqNo && touchedSeqNo == 0) {
                                currentSeqNo = 0;
                                coverPoints.add(new Points(pathStartX+pointOffset, pathStartY+pointOffset));
                                coverPoints.add(new Points(pathStartX-pointOffset, pathStartY+pointOffset));


                            }
                            // Moves currentSeqNo back to the touched point only when the touched
                            // point is no further than currentSeqNo and progress is ahead of it.
                            if (currentSeqNo >= touchedSeqNo && currentSeqNo < progressSeqNo) {
                                 currentSeqNo = currentPoints.get(i).getSequenceNo();
                                if (MyConstant.currentListKey.equals("SmallLetter")){
                                    // For small letters 8 and 9, when this branch puts
                                    // currentSeqNo at 0 in the second part, the letter ends at
                                    // once without that part being traced, and the finish
                                    // callbacks run.
                                    if ((letterNo==8 || letterNo ==9) && partPosNo==1){
                                        if (currentSeqNo==0) {
                                            completed = true;
                                            if (!handHidden){
                                                fireActionUp();
                                                fireDirection(false);
                                                fireHandHidden();
                                                fireLetterFilled();
                                            }
                                            invalidate();
                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                return true;
            }
            // During a drag only the point numbered currentSeqNo + 1 counts, so points cannot be
            // skipped. From sequence 2, only the point with sequence 3 advances the trace.
            case MotionEvent.ACTION_MOVE: {
                float hitPointSize=unitSize*3;
                touchX = event.getX();
                touchY = event.getY();

                for (int i =0;i<currentPoints.size();i++){
                    float centerX = currentPoints.get(i).getX(),
                            centerY= currentPoints.get(i).getY();

                    if (touchX > centerX - hitPointSize && touchX < centerX + hitPointSize) {
                        if (touchY > centerY - hitPointSize && touchY < centerY + hitPointSize) {

                            // currentSeqNo must not be -1, so a drag does nothing until the part's
                            // start has been touched with ACTION_DOWN.
                            if (currentSeqNo != -1 && currentPoints.get(i).getSequenceNo() == currentSeqNo + 1) {
                                hitCount++;
                                currentSeqNo = currentPoints.get(i).getSequenceNo();
                                progressSeqNo = currentSeqNo;
                                // Snaps the touch to the point's centre so the segment drawn in
                                // onDraw ends exactly on the guide dot.
                                touchX = currentPoints.get(i).getX();
                                touchY = currentPoints.get(i).getY();
                                // This end check uses the list size minus one, while onDraw's
                                // part-end check uses the last point's sequenceNo. Both rely on
                                // sequence numbers matching positions.
                                if (progressSeqNo == currentPoints.size()-1){
                                    coverPoints.add(new Points(touchX+pointOffset, touchY+pointOffset));
                                    coverPoints.add(new Points(touchX-pointOffset, touchY+pointOffset));
                                }
                                segmentPending = true;
                                invalidate();

                            }
                        }
                    }
                }
                return true;
            }
            // There is no break here; control leaves the switch and reaches the final return true,
            // so the event is still consumed.
            case MotionEvent.ACTION_UP:{
                fireActionUp();
                // If the finger lifts before onDraw has drawn the last recorded segment, input is
                // blocked until that draw has run.
                if (segmentPending){
                    canDraw=false;
                }
            }
        }

        return true;
    }

    /**
     * Runs at each part change, after the first part is done. It resets strokeWidth, which is used
     * for every path after path 0, and coverRadiusLarge, which is used for later parts' cover
     * points. With unitSize 27, capital letter 3 gets a stroke of 216 and a large radius of 162.
     */
    public void modifyLetters(){
        if (MyConstant.currentListKey.equals("CapsLetter")){
            switch (letterNo) {
                case 25:
                    strokeWidth=unitSize*7;
                    coverRadiusLarge=unitSize*6+unitSize/4;
                    break;
                case 3:
                    strokeWidth=unitSize*8;
                    coverRadiusLarge=unitSize*6;
                    break;
                case 4:
                    strokeWidth=unitSize*8;
                    coverRadiusLarge=unitSize*6;
                    break;
                case 5:
                    coverRadiusLarge=unitSize*6;
                    break;
                case 6:
                    coverRadiusLarge=unitSize*6;
                    break;

                case 12:
                    strokeWidth=unitSize*7;
                    coverRadiusLarge=unitSize*4-unitSize/4;
                    break;
                case 13:
                    strokeWidth=unitSize*6+unitSize/4;
                    coverRadiusLarge=unitSize*5+unitSize/4;
                    break;

                case 1:
                    strokeWidth=unitSize*8;
                    default:


            }
        }
        else if (MyConstant.currentListKey.equals("SmallLetter")){
            switch (letterNo) {

                case 15:
                    strokeWidth=unitSize*11;
                    coverRadiusLarge=unitSize*6;
                    break;
                case 16:
                    strokeWidth=unitSize*13;
                    coverRadiusLarge=unitSize*6;
                    break;

                case 20:
                    strokeWidth=unitSize*11;

                    break;
                case 21:
                    strokeWidth=unitSize*9;

                    break;
                case 3:
                    strokeWidth=unitSize*12;

                    break;

                case 17:
                    coverRadiusLarge=unitSize*9;
                    break;

                case 12:
                    coverRadiusLarge=unitSize*10;
                    break;
                case 13:
                    coverRadiusLarge=unitSize*10;
                    break;

                case 22:
                    coverRadiusLarge=unitSize*4;
                    break;

                case 24:
                    strokeWidth=unitSize*11;
                    break;

                case 4:
                    strokeWidth=unitSize*11;
                    break;

                case 25:
                    strokeWidth=unitSize*9;
                    coverRadiusLarge=unitSize*7;
                    break;

                case 1:
                    coverRadiusLarge=unitSize*6;

                    break;
                case 0:
                    strokeWidth=unitSize*9;

                    break;
                case 6:
                    strokeWidth=unitSize*11;
                    break;
                default:


            }
        }
        else if (MyConstant.currentListKey.equals("Numbers")){
            switch (letterNo) {
                case 0:
                    // For numbers 0 and 1, the large radius is one and a half head widths. With
                    // unitSize 27, number 0's head width is 135, so the radius is 202.5.
                    coverRadiusLarge=headStrokeWidth+headStrokeWidth/2;

                    break;
                case 1:
                    coverRadiusLarge=headStrokeWidth+headStrokeWidth/2;

                    break;
                case 3:
                    strokeWidth=unitSize*5;
                    coverRadiusLarge=headStrokeWidth;

                    break;
                case 6:
                    strokeWidth=unitSize*11;
                    break;
                case 8:
                    coverRadiusLarge=unitSize*4;
                    break;

                default:


            }
        }
    }
    /**
     * Clears all tracing state and drops the letter itself, so onDraw draws nothing until
     * setNewLetter supplies another. A zero unitSize and empty allPoints make the next draw
     * reparse the new letter and size it again.
     */
    public void reset(){
        partPosNo =0;
        currentSeqNo = -1;
        progressSeqNo =0;
        hitCount =0;
        unitSize=0;
        animationPending=true;
        jsonArray=null;
        currentPath = new Path();
        viewWidth = 0;
        viewHeight = 0;
        completed=false;
        segmentPending=false;
        canDraw=true;
        handHidden=false;

        currentPoints.clear();
        allPoints.clear();
        paths.clear();
        coverPoints.clear();
        if (completed){
            if (!handHidden){
                fireDirection(false);
                fireHandHidden();
                fireLetterFilled();
            }
        }
    }

    /**
     * Restarts the same letter but keeps the parsed points, so they are not rescaled even though
     * unitSize is cleared and recomputed. If it runs before any draw has parsed points,
     * allPoints.get(0) throws; the catch prints the error, and paths, cover points and shaders are
     * left unchanged.
     */
    public void resetCurrentLetter(){
        try {
            partPosNo =0;
            currentSeqNo = -1;
            progressSeqNo =0;
            hitCount =0;
            viewWidth = 0;
            viewHeight = 0;
            unitSize=0;
            animationPending=true;
            currentPath = new Path();
            completed=false;
            segmentPending=false;
            canDraw=true;
            handHidden=false;
            currentPoints = allPoints.get(partPosNo);
            pathStartX = currentPoints.get(0).getX();
            pathStartY = currentPoints.get(0).getY();

            paths.clear();
            // Builds fresh empty paths, one per JSON part, so earlier strokes disappear while the
            // indices stay aligned with allPoints.
            for (int i = 0;i<jsonArray.length();i++) {
                paths.add(new Path());
            }
            coverPoints.clear();

            // Applies the patt_15 pattern to both stroke paints and replaces any solid color that
            // setPathColor set.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.patt_15);
            BitmapShader bitmapShader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            // With a shader set, the bitmap supplies the colors; opaque white keeps the pattern at
            // full opacity.
            brush.setColor(Color.WHITE);
            brush.setShader(bitmapShader);
            coverPaint.setShader(bitmapShader);
            if (completed) {
                if (!handHidden){
                    fireDirection(false);
                    fireHandHidden();
                    fireLetterFilled();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Only schedules a redraw. Any pending segment, part change or completion is handled inside
     * that draw.
     */
    public void updateCanvas() {
        invalidate();
    }

    /**
     * Tied to animationPending: the hint is shown once, and the flag is set again by reset and
     * resetCurrentLetter.
     */
    public void startAnimation(){
        if (animationPending){
            animationPending=false;
            fireDirection(true);

        }

    }

    /**
     * Clearing the shaders lets the solid color show.
     */
    public void setPathColor(int color){
        brush.setShader(null);
        // Affects only the traced paths and the cover circles. Guide dots and the next-point
        // indicator use their own paints.
        brush.setColor(color);
        coverPaint.setShader(null);
        coverPaint.setColor(color);
    }

    /**
     * Only stores the array and index. The next draw parses it only if allPoints is empty, as
     * after reset, and sizes it only if unitSize is 0.
     */
    public void setNewLetter(JSONArray jsonArray, int letterNo){
            this.jsonArray=jsonArray;
            this.letterNo=letterNo;
    }

    /**
     * drawableName is looked up in the activity's package. invalidate only
     * schedules a redraw, so that draw uses the shader set below.
     */
    public void setPattern(String drawableName){

        invalidate();

        // The name is resolved at run time as a drawable in the activity's package, and the tiled
        // bitmap repeats in both directions across the paths and cover circles.
        Bitmap bm = BitmapFactory.decodeResource(getResources(),  this.getResources().getIdentifier(drawableName,"drawable",activity.getPackageName()));
        BitmapShader bitmapShader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        brush.setColor(Color.WHITE);
        brush.setShader(bitmapShader);
        coverPaint.setShader(bitmapShader);
    }
}
