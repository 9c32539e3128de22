// Stand-in for the DrawView drawing library, under the shrunk names that the code calls: a()
// clears the strokes, a(transparent) gives them as a bitmap.
package com.divyanshu.draw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
    private final List<Pair<Path, Paint>> strokes = new ArrayList<>();
    private int color = Color.BLACK;
    private float strokeWidth = 8f;
    private Path currentPath;

    public DrawView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                strokes.add(new Pair<>(currentPath, paint));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(event.getX(), event.getY());
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    /** Clears every stroke. */
    public void a() {
        strokes.clear();
        invalidate();
    }

    /** The strokes in a bitmap of the view's size, on a transparent background or on white. */
    public Bitmap a(boolean transparent) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        onDraw(canvas);
        return bitmap;
    }
}
