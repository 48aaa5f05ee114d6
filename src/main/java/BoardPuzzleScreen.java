/*
 * Runs a puzzle of 22 pieces in three centred rows (7, 6 and 9) whose directions must be set to
 * target values. onEnter builds and lays out the pieces, update restores their directions from
 * GameState slots 35 onward and locks rows already solved, and onExit writes them back in the same
 * row-major order. Direction keys first move a selection marker (STATUS_SELECTING); the select key
 * toggles into STATUS_MOVING, where direction keys set the selected piece's direction, and each
 * such move checks for a completed row and for the winning layout. render draws the scene each
 * frame and also advances the fly-in and blink counters.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardPuzzleScreen extends Scene
{
  private        Piece[]   topRow;
  private        Piece[]   middleRow;
  private        Piece[]   bottomRow;
  /**
   * rows aliases the three row arrays, so a change made through either name is seen through the
   * other.
   */
  private        Piece[][] rows;
  /**
   * Images 0..21 become the pieces, 22 and 23 are the marker for STATUS_SELECTING and
   * STATUS_MOVING (picked as status + 22), and 24 is an optional background.
   */
  private        Image[]     pieceImages;
  private        Image[]     arrowImages;
  /**
   * Size of marker image 22, used to place the marker and its arrows around the selected piece.
   */
  private        int   pieceWidth;
  private        int   pieceHeight;
  private        Piece    selected;
  private        int   selectedCol = 0;
  private        int   selectedRow = 0;
  /**
   * Starts pending, so the marker flies in before any key can select or move.
   */
  private        int   status    = STATUS_PENDING;

  /**
   * -100 keeps the flash text off screen; lockCompleteRow moves it to a piece position and render
   * lifts it 3 pixels per frame.
   */
  private        int   flashX = -100;
  private        int   flashY = -100;
  /**
   * Fly-in origin (196, 228), which lies outside the 176 by 208 area that render fills.
   */
  private        int   startX = 14 * 14;
  private        int   startY = 19 * 12;
  /**
   * animTicks counts fly-in frames up to 15; arrowCount counts blink frames up to 16.
   */
  private        int   animTicks = 0;
  private        int   arrowCount = 0;

  /**
   * STATUS_SELECTING and STATUS_MOVING are 0 and 1, so (status + 1) % 2 toggles between them and
   * status + 22 picks the marker image.
   */
  private static final int STATUS_PENDING       = -1;
  private static final int STATUS_SELECTING    = 0;
  private static final int STATUS_MOVING    = 1;

  public final void onEnter()
  {
    try
    {
      // Image 22 sets the marker size and render also uses image 23, so the file must hold at
      // least 24 images; any load failure becomes an Error.
      pieceImages = ResourceLoader.loadImages("/mg_grave.dat");
      pieceWidth   = pieceImages[22].getWidth();
      pieceHeight  = pieceImages[22].getHeight();
      arrowImages = ResourceLoader.loadImages("/arrows.dat");
    }
    catch (Exception ignored)
    {
      throw new Error();
    }

    // Images 0..6, 7..12 and 13..21 become the top, middle and bottom rows, in that order.
    topRow = new Piece[7];
    int i  = 0;
    for (int j = 0; j < 7; j++)
    {
      topRow[i++] = new Piece(this, pieceImages[j]);
    }

    middleRow = new Piece[6];
    i  = 0;
    for (int j = 7; j < 13; j++)
    {
      middleRow[i++] = new Piece(this, pieceImages[j]);
    }

    bottomRow = new Piece[9];
    i  = 0;
    for (int j = 13; j < 22; j++)
    {
      bottomRow[i++] = new Piece(this, pieceImages[j]);
    }

    // Each row is centred on the 176-pixel width: sx starts at half the width minus half the
    // summed piece widths. For example, seven 20-pixel pieces give 88 - 70 = 18.
    int sx      = 176/2 - ( totalLength( topRow ) / 2 );

    // Three rows with one-row gaps span five piece heights, so sy centres that block on the
    // 208-pixel height; with 20-pixel pieces, sy = 104 - 50 = 54.
    int sy = (208/2) - ( topRow[0].height * 5  / 2 );

    for (i = 0; i < topRow.length; i++)
    {
      topRow[i].x = sx;
      topRow[i].y = sy;
      sx      += topRow[i].width;
    }

    // Each following row sits two heights lower, leaving a gap of one height.
    sy += 2 * topRow[0].height;
    sx = 176/2 - ( totalLength(middleRow) / 2 );
    for (i = 0; i < middleRow.length; i++)
    {
      middleRow[i].x = sx;
      middleRow[i].y = sy;
      sx          += middleRow[i].width;
    }

    sy += 2 * middleRow[0].height;
    sx = 176/2 - ( totalLength(bottomRow) / 2 );
    for (i = 0; i < bottomRow.length; i++)
    {
      bottomRow[i].x = sx;
      bottomRow[i].y = sy;
      sx          += bottomRow[i].width;
    }

    // The centre piece of the bottom row starts unselectable, so the select key does nothing on
    // it.
    bottomRow[4].selectable = false;

    rows    = new Piece[][]
    {
      topRow, middleRow, bottomRow
    };

    // Selection starts at the top-left piece.
    selected = rows[selectedRow][selectedCol];
  }

  private int totalLength(Piece[] row)
  {
    int i = 0;
    for (int j = 0; j < row.length; j++)
    {
      i += row[j].width;
    }
    return i;
  }

  public final void onExit()
  {
    // Nothing is saved if onEnter never built the rows.
    if (rows == null)
    {
      return;
    }

    int i = 0;

    // storage slots from 35 on hold the piece directions
    for (int j = 0; j < rows.length; j++)
    {for (int k = 0; k < rows[j].length; k++)
      {
        // Row-major order gives the top pieces slots 35..41, the middle 42..47 and the bottom
        // 48..56; update reads them back in the same order.
        GameState.saveValue(35 + i++, rows[j][k].direction);
      }
    }
  }

  public final void update()
  {
    int slot = 0;

    for (int i = 0; i < rows.length; i++)
    {
      for (int j = 0; j < rows[i].length; j++)
      {
        // A stored 0 becomes 23, the direction each piece starts with here.
        rows[i][j].direction = GameState.loadValue( 35 + slot++);

        if (rows[i][j].direction == 0)
        {
          rows[i][j].direction = 23;
        }
      }

      // Passing -1 locks a row that is already solved, without the flash or a status change.
      lockCompleteRow(-1, i);
    }

    // Hides any flash text left over from earlier.
    flashY        = -100;
    flashX        = -100;
  }

  public final void render()
  {
    GameState.graphics.setColor(0x4c3806);

    GameState.graphics.fillRect(0, 0, 176, 208);

    // Image 24 is drawn as a centred background only when the file provides it.
    if ( pieceImages.length > 24 )
    {
      GameState.graphics.drawImage(
                  pieceImages[24],
                  176/2,
                  208/2,
                  Graphics.HCENTER | Graphics.VCENTER);
    }

    for ( int i = 0; i < rows.length; ++i )
    {
      for ( int j = 0; j < rows[i].length; ++j )
      {
        rows[i][j].draw();
      }
    }

    // Marker anchor: the centre of the selected piece, pushed down by half the marker height.
    int tx = selected.x + ( selected.width / 2 );

    int ty = selected.y + ( selected.height / 2 );

    ty += pieceHeight / 2;

    // After the fly-in, the marker is shifted half a piece toward the piece's current direction,
    // so its position reflects that direction.
    if ( status != STATUS_PENDING )
    {
      // directions are game actions: 1 up, 2 left, 5 right, 6 down
      if ( selected.direction == 2 )
      {
        tx      -= selected.width / 2;
      }
      else if ( selected.direction == 5 )
      {
        tx      += selected.width / 2;
      }
      else if ( selected.direction == 1 )
      {
        ty        -= selected.height / 2;
      }
      else if ( selected.direction == 6 )
      {
        ty        += selected.height / 2;
      }

      GameState.graphics.drawImage( pieceImages[status + 22], tx, ty, Graphics.HCENTER | Graphics.VCENTER );

      // arrowCount rises to 16 and then stops. Arrows show when arrowCount % 4 is 0 or 1 (counts
      // 1, 4, 5, 8, ...), so they blink for 16 frames after the fly-in.
      if ( arrowCount < 16 )
      {
        ++arrowCount;

        if ( arrowCount % 4 < 2 )
        {
          GameState.graphics.drawImage( arrowImages[0], tx, ty - (pieceHeight/2), Graphics.BOTTOM | Graphics.HCENTER);

          GameState.graphics.drawImage( arrowImages[1], tx + (pieceWidth/2), ty, Graphics.VCENTER | Graphics.LEFT);

          GameState.graphics.drawImage( arrowImages[2], tx, ty + (pieceHeight/2), Graphics.TOP | Graphics.HCENTER );

          GameState.graphics.drawImage( arrowImages[3], tx - ( pieceWidth / 2 ), ty, Graphics.VCENTER | Graphics.RIGHT );
        }
      }
    }
    else if ( status == STATUS_PENDING )
    {
      // the ball flies in from the start position
      tx          = GameCanvas.lerp( startX, tx, animTicks, 15 );
      ty          = GameCanvas.lerp( startY, ty, animTicks, 15 );

      GameState.graphics.drawImage( pieceImages[22], tx, ty, Graphics.HCENTER | Graphics.VCENTER );
      // Each frame moves the marker one fifteenth further from (startX, startY) toward its anchor.
      // After 15 frames status becomes STATUS_SELECTING and keys start working.
      animTicks++;
      if (animTicks >= 15)
      {
        status = STATUS_SELECTING;
      }
    }

    // In STATUS_MOVING, an arrow is drawn beside the marker for each direction the selected
    // piece's row allows, except the direction the piece already has.
    if ( status == STATUS_MOVING )
    {
      if ( isMoveAllowed( 1 ) )
      {
        if ( selected.direction != 1 )
        {
          GameState.graphics.
                      drawImage(
                      arrowImages[0],
                      tx + (pieceWidth/2),
                      ty - 1,
                      Graphics.BOTTOM | Graphics.LEFT
                      );
        }
      }

      if ( isMoveAllowed( 6 ) )
      {
        if ( selected.direction != 6 )
        {
          GameState.graphics.
                      drawImage(
                      arrowImages[2],
                      tx + (pieceWidth/2),
                      ty + 1,
                      Graphics.TOP | Graphics.LEFT
                      );
        }
      }

      if ( isMoveAllowed( 2 ) )
      {
        if ( selected.direction != 2 )
        {
          GameState.graphics.
                      drawImage(
                      arrowImages[3],
                      tx - 1,
                      ty + (pieceHeight/2),
                      Graphics.TOP | Graphics.RIGHT
                      );
        }
      }

      if ( isMoveAllowed( 5 ) )
      {
        if ( selected.direction != 5 )
        {
          GameState.graphics.
                      drawImage(
                      arrowImages[1],
                      tx + 1,
                      ty + (pieceHeight/2),
                      Graphics.TOP | Graphics.LEFT
                      );
        }
      }
    }

    // The flash text keeps drawing until it has risen one line height above the top edge.
    if (flashY > -GameState.font.lineHeight)
    {
      GameState.font.
                  drawString(
                  "KLACK",
                  flashX,
                  flashY,
                  Graphics.HCENTER | Graphics.VCENTER, true );

      flashY -= 3;
    }

    // The left soft key offers selection only on a selectable piece; while moving it shows ok, and
    // during the fly-in it is empty.
    if ( status == STATUS_SELECTING )
    {
      GameState.
                  setSoftKeys(
                  selected.selectable? "Ausw\u00e4hlen" : null,
                  SoftKeyText.back,
                  false, false);
    }
    else
    {
      GameState.
                  setSoftKeys(
                  status == STATUS_MOVING ?
                    SoftKeyText.ok : null,
                  SoftKeyText.back,
                  false,
                  false);
    }
  }

  public final void onKeyPressed(int keyCode, int gameAction)
  {
    // For keys that are not directions, key -7 calls endMinigame(false). The select action 8 or
    // key -6 toggles between selecting and moving, but only on a selectable piece after the
    // fly-in.
    if
    (
        ( gameAction != 1 ) &&
        ( gameAction != 6 ) &&
        ( gameAction != 2 ) &&
        ( gameAction != 5 )
    )
    {
      if ( keyCode == -7 )
      {
        GameState.endMinigame( false );
        return;
      }

      if
      (
          (
            ( gameAction == 8 ) ||
            ( keyCode == -6 )
          ) &&
          (
              selected.selectable &&
              ( status != STATUS_PENDING )
          )
      )
      {
        status = ( status + 1 ) % 2;
      }
    }
    else
    {
      // Direction keys move the selection while selecting and set the piece's direction while
      // moving; during the fly-in they are ignored.
      if ( status == STATUS_SELECTING )
      {
        moveSelection( gameAction );
      }
      else if (status == STATUS_MOVING)
      {
        movePiece( gameAction );
      }
    }
  }

  private void moveSelection(int direction)
  {
    switch ( direction )
    {
      case 2:
        if (selectedCol > 0)
        {
          selectedCol--;
        }
        break;

      case 5:
        if (selectedCol < rows[selectedRow].length - 1)
        {
          selectedCol++;
        }
        break;
      // Moving between rows of different lengths keeps the relative column: the old column's
      // percentage of its row maps to the same share of the new row, truncated. For example,
      // middle column 3 of 0..5 is 60%, which going down gives 60 * 8 / 100 = 4 in the bottom row.
      case 1:
        if ( selectedRow > 0 )
        {
          int percent = ( selectedCol * 100 )/( rows[selectedRow].length - 1 );
          selectedRow--;
          selectedCol = ( ( percent * (rows[selectedRow].length - 1 ) ) / 100 );
        }
        break;
      case 6:
        if ( selectedRow < rows.length - 1 )
        {
          int percent = ( selectedCol * 100 )/( rows[selectedRow].length - 1 );
          selectedRow++;
          selectedCol = ( ( percent * ( rows[selectedRow].length - 1 ) ) / 100 );
        }
        break;
    }

    // selected is read again so it follows the new indices.
    selected = rows[selectedRow][selectedCol];
  }

  // the top two rows only turn up and down, the bottom row only left and right
  private boolean isMoveAllowed(int dirIn)
  {
    // Any other value, such as 8, counts as allowed; the callers here pass only 1, 2, 5 or 6.
    return (
              (
                (
                  ( selectedRow == 0 ) ||
                  ( selectedRow == 1 )
                ) &&
                (
                  ( dirIn == 2 ) ||
                  ( dirIn == 5 )
                )
              ) ||
              (
                ( selectedRow == 2 ) &&
                (
                    ( dirIn == 1 ) ||
                    ( dirIn == 6 )
                )
              )
              ) ? false : true;
  }

  private void movePiece(int direction)
  {
    if ( ! isMoveAllowed( direction ) )
    {
      return;
    }

    // The new direction is applied before the row check, so that check sees it.
    Piece.setDirection( selected, direction );

    // A row that has just become complete is locked, flashes at the moved piece, and sends status
    // back to selecting.
    lockCompleteRow(selectedCol, selectedRow);

    // The win test checks only the pieces whose target is a game-action direction; pieces with
    // target 23 are not part of it. The non-short-circuit & evaluates every comparison.
    if
    (
          rows[0][2].direction == 6 &
            rows[0][3].direction == 6 &
            rows[0][4].direction == 6 &
            rows[0][5].direction == 6 &
            rows[0][6].direction == 6 &

            rows[1][0].direction == 1 &
            rows[1][1].direction == 1 &
            rows[1][2].direction == 1 &

            rows[2][0].direction == 2 &
            rows[2][1].direction == 2 &
            rows[2][2].direction == 2 &
            rows[2][3].direction == 2 &

            rows[2][5].direction == 5 &
            rows[2][6].direction == 5 &
            rows[2][7].direction == 5 &
            rows[2][8].direction == 5
    )
    {
      GameState.endMinigame( true );
    }
  }

  /**
   * Counts pieces in their target direction (23 for top columns 0..1, middle 3..5 and bottom 4).
   * A full count makes the whole row unselectable.
   */
  private void lockCompleteRow(int col, int row)
  {
    // j counts the pieces in the row that already have their target; it equals the row length only
    // when every piece matches.
    int j = 0;

    if ( row == 0 )
    {
      for ( int i = 0; i < 7; i++ )
      {
        // The other targets are: top columns 2..6 want 6, middle 0..2 want 1, bottom 0..3 want 2
        // and bottom 5..8 want 5. These are the same values the win test in movePiece checks.
        if ( ( ( i < 2 ) && ( rows[row][i].direction == 23 ) )
            || ( ( i >= 2 ) && ( rows[row][i].direction == 6 ) ) )
        {
          j++;
        }
      }
    }
    else if ( row == 1 )
    {
      for ( int i = 0; i < 6; i++ )
      {
        if ( ( ( i <= 2 ) && ( rows[row][i].direction == 1 ) )
            || ( ( i > 2 ) && ( rows[row][i].direction == 23 ) ) )
        {
          j++;
        }
      }
    }
    else if ( row == 2 )
    {
      for ( int i = 0; i < 9; i++ )
      {
        if ( ( ( i <= 3 ) && ( rows[row][i].direction == 2 ) )
            || ( ( i == 4 ) && ( rows[row][i].direction == 23 ) )
            || ( ( i >= 5 ) && ( rows[row][i].direction == 5 ) ) )
        {
          j++;
        }
      }
    }

    // Locking clears selectable on every piece in the row, so the select key can no longer move
    // any of them.
    if ( j == rows[row].length )
    {
      for ( int i = 0; i < rows[row].length; i++ )
      {
        rows[row][i].selectable = false;
      }
      // The flash starts at the moved piece's position, and status returns to STATUS_SELECTING,
      // leaving moving mode.
      if (col != -1)
      {
        flashX = rows[row][col].x;
        flashY = rows[row][col].y;
        status = STATUS_SELECTING;
      }
    }
  }
  public final void onKeyReleased() { }

  /**
   * Lets code outside an instance set its status; returns the value it was given.
   */
  static final int setStatus(BoardPuzzleScreen screen, int status)
  {
    screen.status = status;
    return status;
  }
}
