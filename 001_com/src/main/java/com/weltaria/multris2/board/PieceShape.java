/*
 * Models a piece as a rows by cols grid of ints in which -1 marks an empty cell and any other
 * value marks a filled one. The static create methods build each shape on an empty grid through
 * setCell, and createShape picks one by type number. Rotations leave this object unchanged and
 * return a new shape with rows and cols swapped that keeps pieceType. flatten and unflatten
 * convert between the grid and a column-major one-dimensional array, and the count and
 * first-filled methods measure the occupied cells.
 */
package com.weltaria.multris2.board;

import java.util.Random;

public class PieceShape {

   private int[][] cells;
   private int rows;
   private int cols;
   private int pieceType = -1;
   private static Random rand = new Random();

   /**
    * Stores the given array itself, so later setCell calls write into the caller's array; rows and
    * cols must match its size.
    */
   public PieceShape(int[][] cells, int rows, int cols) {
      this.cells = cells;
      this.rows = rows;
      this.cols = cols;
   }

   public PieceShape(int rows, int cols) {
      this.rows = rows;
      this.cols = cols;
      fillEmpty();
   }

   public PieceShape(int rows, int cols, int pieceType) {
      this.rows = rows;
      this.cols = cols;
      this.pieceType = pieceType;
      fillEmpty();
   }

   /**
    * Scans row by row and returns the first non-empty value, or -1 when every cell is empty;
    * firstFilledRow and firstFilledColumn instead return 0 on an empty grid.
    */
   public int firstValue() {
      for( int y=0; y < rows; y++ ) {
         for( int x=0; x < cols; x++ )
            if( cells[y][x] != -1 )
               return cells[y][x];
      }
      return -1;
   }

   private void fillEmpty() {
      cells = new int[rows][cols];
      for( int i=0; i < rows; i++ ) {
         for( int j=0; j < cols; j++ )
            cells[i][j] = -1;
      }
   }
   public int getRows() {
      return rows;
   }

   public int getCols() {
      return cols;
   }

   /**
    * Counts the columns that hold at least one filled cell, not the span between them: the J
    * shape, filled at (0,0), (0,1), (1,1) and (2,1), has filled columns 0 and 1, giving 2.
    */
   public int countFilledColumns() {
      int width = 0;
      for( int x=0; x < cols; x++ ) {
         for( int y=0; y < rows; y++ ) {
            if( cells[y][x] != -1 ) {
               width++;
               break;
            }
         }
      }
      return width;
   }

   public int countFilledRows() {
      int h = 0;
      for( int y=0; y < rows; y++ ) {
         for( int x=0; x < cols; x++ ) {
            if( cells[y][x] != -1 ) {
               h++;
               break;
            }
         }
      }
      return h;
   }

   public int firstFilledRow() {
      for( int y=0; y < rows; y++ ) {
         for( int x=0; x < cols; x++ ) {
            if( cells[y][x] != -1 ) {
               return y;
            }
         }
      }
      return 0;
   }

   public int firstFilledColumn() {
      for( int x=0; x < cols; x++ ) {
         for( int y=0; y < rows; y++ ) {
            if( cells[y][x] != -1 ) {
               return x;
            }
         }
      }
      return 0;
   }

   public static int[][] unflatten(int[] values, int rows, int columns) {
      int[][] array = new int[rows][columns];
      for (int i = 0; i < rows; ++i) {
         for (int j = 0; j < columns; ++j) {
            // Column-major order: with rows = 3, cell [1][2] reads index 1 + 2*3 = 7. values must
            // hold at least rows*columns entries, and flatten uses the same formula, so the two
            // reverse each other for equal sizes.
            array[i][j] = values[i + j * rows];
         }
      }
      return array;
   }

   public int[] flatten() {
      int size = cols * rows;
      int values[] = new int[size];
      for( int y=0; y < rows; y++ ) {
         for( int x=0; x < cols; x++ ) {
            values[y + x*rows] = cells[y][x];
         }
      }
      return values;
   }

   public int[][] getCells() {
      return cells;
   }

   public void setCell(int value, int row, int column) {
      cells[row][column] = value;
   }

   public PieceShape rotate(boolean clockwise) {
      if( clockwise )
         return rotateClockwise();
      else
         return rotateCounterClockwise();
   }

   public PieceShape rotateClockwise() {
      // The new grid is cols by rows, and element [y][x] moves to row x, column rows-y-1, so on a
      // 3x3 grid the top-left cell (0,0) lands at (0,2), the top-right corner.
      PieceShape out = new PieceShape(cols, rows, pieceType);
      for( int x = 0; x < cols; x++ ) {
         for( int y = 0; y < rows; y++ )
            out.cells[x][rows-y-1] = cells[y][x];
      }
      return out;
   }

   public PieceShape rotateCounterClockwise() {
      // Element [y][x] moves to row cols-x-1, column y, so on a 3x3 grid (0,0) lands at (2,0), the
      // bottom-left corner.
      PieceShape out = new PieceShape(cols, rows, pieceType);
      for( int x = 0; x < cols; x++ ) {
         for( int y = 0; y < rows; y++ )
            out.cells[cols-x-1][y] = cells[y][x];
      }
      return out;
   }

   public String toString() {
      String out = "";
      // The outer loop runs over columns, so each output line shows one column and the grid prints
      // transposed: the J shape's first line, after the leading newline, is *--.
      for( int x = 0; x < cols; x++ ) {
         out += "\n";
         for( int y = 0; y < rows; y++ ) {
            if( cells[y][x] != -1 )
               out += "*";
            else
               out += "-";
         }
      }
      return out;
   }

   public static PieceShape createJ() {
      PieceShape j = new PieceShape(3, 3);
      int v = 4;
      j.setCell(v, 0,0);
      j.setCell(v, 0,1);
      j.setCell(v, 1,1);
      j.setCell(v, 2,1);
      return j;
   }

   public static PieceShape createL() {
      PieceShape l = new PieceShape(3, 3);
      int v = 3;
      l.setCell(v, 2,0);
      l.setCell(v, 0,1);
      l.setCell(v, 1,1);
      l.setCell(v, 2,1);
      return l;
   }

   public static PieceShape createS() {
      PieceShape s = new PieceShape(3, 3);
      int v = 6;
      s.setCell(v, 1,1);
      s.setCell(v, 0,1);
      s.setCell(v, 1,0);
      s.setCell(v, 2,0);
      return s;
   }

   public static PieceShape createZ() {
      PieceShape z = new PieceShape(3, 3);
      int v = 5;
      z.setCell(v, 1,1);
      z.setCell(v, 0,1);
      z.setCell(v, 1,2);
      z.setCell(v, 2,2);
      return z;
   }

   public static PieceShape createI() {
      PieceShape i = new PieceShape(4, 4);
      int v = 0;
      i.setCell(v, 0,1);
      i.setCell(v, 1,1);
      i.setCell(v, 2,1);
      i.setCell(v, 3,1);
      return i;
   }

   public static PieceShape createO() {
      PieceShape o = new PieceShape(2, 2);
      int v = 2;
      for( int y=0; y < 2; y++ )
         for( int x=0; x < 2; x++ )
            o.setCell(v, y, x);
      return o;
   }

   public static PieceShape createT() {
      PieceShape t = new PieceShape(3, 3);
      int v = 1;
      t.setCell(v, 1,0);
      t.setCell(v, 1,1);
      t.setCell(v, 0,1);
      t.setCell(v, 2,1);
      return t;
   }

   public static PieceShape createShape(int type) {
      // The type number chooses the shape but is not the value stored in its cells: type 1 gives
      // createJ, whose cells hold 4. Any number other than 0 to 5 falls through to the T shape.
      switch( type ) {
      case 1:
         return createJ();
      case 3:
         return createL();
      case 0:
         return createS();
      case 4:
         return createZ();
      case 2:
         return createI();
      case 5:
         return createO();
      }
      // default
      return createT();
   }

}
