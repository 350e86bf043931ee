package landscape;

import android.content.Context;

import com.renlazo.maze.viewgroups.MazeViewGroup;

/**
 * The maze group for landscape, made in code: the board turned a quarter, height rows by width
 * columns.
 */
public class LandscapeMazeGroup extends MazeViewGroup {
    public LandscapeMazeGroup(Context context, int width, int height) {
        super(context);
        // A board 30 wide and 24 high gives 24 rows of 30 columns.
        setGridSize(height, width);
    }
}
