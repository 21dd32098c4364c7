/*
 * Turns mouse, keyboard, menu, timer and resize events into edits of a geometry drawing held in a
 * GeoObjList and shown on a CoordsCanvas. A construction command runs in three steps. setModus
 * fills inpList with one slot per expected input mask. Mouse clicks register objects, or new
 * points, into those slots. Once getExpectedType reports 0, executeCmd builds the new objects and
 * usually drops back to drag mode. In drag mode the mouse handlers instead move objects, pan the
 * view or open the context menu, whose choices come back through actionPerformed to
 * handlePopupCmd. registerCursorsAndCanvas and registerObjList must run before any mouse event,
 * since the handlers use canvas, drawing and the cursors without null checks.
 */
package applet;

import canvas.CoordsCanvas;
import canvas.FillMenu;
import canvas.LinesMenu;
import canvas.PointsMenu;
import canvas.PopupMenu;

import branotec.MyMath;

import geoobj.Appearance;
import geoobj.GAngle;
import geoobj.GArc;
import geoobj.GArea;
import geoobj.GBisector;
import geoobj.GCircle;
import geoobj.GCircleWDR;
import geoobj.GConic;
import geoobj.GCurve;
import geoobj.GDoubleIntersection;
import geoobj.GEllipseF;
import geoobj.GGraph;
import geoobj.GHyperbelF;
import geoobj.GIntersectPoint;
import geoobj.GInversion;
import geoobj.GLine;
import geoobj.GLineObj;
import geoobj.GLineWDD;
import geoobj.GMappedCircle;
import geoobj.GMappedPoint;
import geoobj.GMappedRegPoly;
import geoobj.GMapping;
import geoobj.GMeasureAngle;
import geoobj.GMeasureArea;
import geoobj.GMeasureDistance;
import geoobj.GMidPoint;
import geoobj.GNumber;
import geoobj.GObjectName;
import geoobj.GOrigin;
import geoobj.GParabelF;
import geoobj.GParallelLine;
import geoobj.GPerpBisector;
import geoobj.GPerpendicular;
import geoobj.GPoint;
import geoobj.GPointLXL;
import geoobj.GPolygon;
import geoobj.GQuadIntersection;
import geoobj.GRay;
import geoobj.GRegPoly;
import geoobj.GSegment;
import geoobj.GSimiliarity;
import geoobj.GTerm;
import geoobj.GTextBox;
import geoobj.GTrace;
import geoobj.GVector;
import geoobj.GVertex;
import geoobj.GeoObj;
import geoobj.GeoObjList;
import geoobj.LocLineController;
import geoobj.RelationListIterator;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import xml.DynaGeoFileIO;
import xml.WindowData;

/**
 * One instance listens for command buttons, popup menu items, the animation Timer, component
 * resizes and all mouse events; the mode field fModus decides how each of these events is
 * interpreted.
 */
public class Controller 
  implements CommandButtonListener, 
             ActionListener, ComponentListener, 
             MouseMotionListener, MouseListener, 
             MouseWheelListener 
{
  /**
   * Starts in the given mode and creates the popup menu with this controller as its listener;
   * canvas and drawing stay null until registerCursorsAndCanvas and registerObjList are called.
   */
  public Controller(DynaGeoJ dynaGeoJ, int newMode) {
    mainWindow = dynaGeoJ;
    fModus = newMode;
    popupMenu = new PopupMenu(this);
  }

  public PopupMenu getPopupMenu() {
    return popupMenu; 
  }
  public DynaGeoJ getMainWindow() {
    return mainWindow;
  }
  public void setHasButtons(boolean fHasButtons) { 
    this.fHasButtons = fHasButtons; 
  }
  public boolean hasButtons() { 
    return fHasButtons; 
  }
  public int getModus() {
    return fModus;
  }
  /**
   * Returns the type mask of the next open input slot, where 0 means every slot is filled. In drag
   * mode no slots exist, so the 0 is turned into 1 and getMousedObj is asked for mask 1 rather
   * than 0 when hovering or clicking.
   */
  public int getExpectedType() {
    int res = inpList.getNextExpectedTypeMask();
    if (res == 0 && fModus == cmd_Drag) {
      res = 1;
    }
    return res;
  }
  /**
   * Remembers the object the context menu was opened on, or null for empty space, and the screen
   * position of that click; cmd_Move and the style submenus use this position later.
   */
  public void setActPopupObj(GeoObj apo, int ppx, int ppy) {
    popupObj = apo;
    lastPopupX = ppx;
    lastPopupY = ppy;
  }
  /**
   * When command buttons are shown, the window is made 48 pixels narrower than the stored size,
   * the same amount componentResized subtracts when hasButtons is true.
   */
  public void afterLoading(int wx, int wy, boolean hasCommands) {
    if (hasCommands) {
      mainWindow.resize(wx - 48, wy);
    } else {
      mainWindow.resize(wx, wy);
    }
  }
  /**
   * Fills the next slot only if obj matches its mask. It also stores the click position in user
   * coordinates so executeCmd can place or rebind points there (cmd_PonLine, cmd_BindP2L,
   * cmd_ReleaseP). On a mismatch it returns false and changes nothing.
   */
  public boolean registerInpObj(GeoObj obj, double mx, double my) {
    if (obj.isCompatibleTo(getExpectedType())) {
      inpList.registerNextInputObj(obj);
      lastMouseX = mx;
      lastMouseY = my;
      return true;
    }
    return false;
  }
  /**
   * Builds the result of the current mode from the filled inpList slots and inserts it into the
   * drawing. Any exception, including the one thrown by the default branch, is caught here and
   * shown in a dialog, so every path returns true. Unless a branch clears reset2dragmode, the main
   * window goes back to drag mode afterwards. Branches that need more input append a slot and
   * clear the flag so the mode stays active.
   */
  public boolean executeCmd() throws BadParameterException {
    boolean reset2dragmode = true;
    try {
      switch (fModus) {
        case cmd_SCreate :
        {
          // Segment, line and circle each take the two selected objects in click order.
          GeoObj ngo = new GSegment(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        }
          break;
        case cmd_GCreate :
        {
          GeoObj ngo = new GLine(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        }
          break;
        case cmd_KCreate :
        {
          GeoObj ngo = new GCircle(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        }
          break;
        case cmd_NumberObj :
        {
          double[] numSpot = getFreeNumberSpot();
          double[] iVals = { -3.0, 1.0, 5.0 };
          GeoObj ngo = new GNumber(drawing, iVals, numSpot, true);
          drawing.insertGO(ngo);          
        } 
          break;
        case cmd_TermObj :
        {
          EditTermDialog etd2 = 
            new EditTermDialog(
                getMainWindow().getContentPane(), 
                cmd_TermObj, 
               "Term eingeben",
               null, drawing);
          // getResult(1) yields the entered term; an empty result creates nothing.
          String s = etd2.getResult(1);
          if (s.length() > 0) {
            double[] numSpot = getFreeNumberSpot();
            GeoObj ngo = 
              new GTerm(drawing, s, numSpot, true);
            ((GTerm)ngo).setShowsName(etd2.getShowName());
            ((GTerm)ngo).setShowsTerm(etd2.getShowTerm());
            ngo.updateParams(null, 0, 0);
            drawing.insertGO(ngo);
          }
        }
        break;

        case cmd_Comment:
          EditTextBoxDialog etb_dlg = new 
            EditTextBoxDialog(getMainWindow().getContentPane(), null);
          String tb = etb_dlg.getResult(0);
          if (tb.length() > 0) {
            // The dialog reports the text rectangle in screen pixels. Width and height are
            // converted to user lengths and taken as absolute values, so the bounds stay positive
            // whatever sign the conversion gives.
            Rectangle r = etb_dlg.getTextRect();
            Point2D bounds = 
              new Point2D.Double(Math.abs(canvas.screenToUserW(r.width)), 
                                 Math.abs(canvas.screenToUserH(r.height)));
            Point2D pos = 
              new Point2D.Double(canvas.screenToUserX(r.x),
                                 canvas.screenToUserY(r.y));
            GeoObj ngo = new GTextBox(drawing, tb, pos, bounds);
            drawing.insertGO(ngo);  
          }
          break;

        case cmd_Move:
          // Moves the context-menu object by the user-coordinate distance from the popup position
          // to the last registered click. It returns at once, skipping the reset to drag mode at
          // the end.
          if (popupObj != null) {
            popupObj.moveBy(lastMouseX - canvas.screenToUserX(lastPopupX),
                            lastMouseY - canvas.screenToUserY(lastPopupY), canvas);
            return true;
          }
          break;

        case cmd_SaveAs: {
          saveDrawingAs();
        } 
          break;
        case cmd_PCreate:
          break;

        // Creates a free point at the click and binds it to the chosen line. One drag update then
        // runs at the same position, so the bound point and its dependents are recomputed from
        // there.
        case cmd_PonLine:
        {
          GeoObj cl = inpList.get(0).go;
          GeoObj ngo = new GPoint(drawing, lastMouseX, lastMouseY, true);
          drawing.insertGO(ngo);
          ((GPoint)ngo).bindToLine((GLineObj)cl);
          
          drawing.fillDragList(ngo);
          drawing.updateDraggedObjs(ngo, lastMouseX, lastMouseY);
        }
          break;
        case cmd_DelObj:
        {
          GeoObj obj2del = inpList.get(0).go;
          drawing.deleteGO(obj2del);
        }
          break;
        case cmd_Vector:
        {
          GeoObj ngo = new GVector(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        } 
          break;
        case cmd_Strahl: {
        GeoObj ngo = new GRay(drawing, inpList.get(0).go, inpList.get(1).go, true);
        drawing.insertGO(ngo);          
        }
        break;
      // Polygon input grows one point at a time. Each time the last slot fills, a side from the
      // previous point to the newest is drawn and a new slot is appended, keeping the mode. When
      // inpList reports an object registered twice, a closing side runs from the point before the
      // repeat back to the first point; then a GPolygon over inpList and a GArea bounded by it are
      // added. Example: clicks A, B, C, A give sides AB, BC and, with n = 4 - 2 = 2, CA.
      case cmd_NCreate:
          if (!inpList.objDoubleRegistered()) {
            int n = inpList.size() - 1;
            GeoObj ngo = new GSegment(drawing, inpList.get(n-1).go, inpList.get(n).go, true);
            drawing.insertGO(ngo);
            inpList.add(new InpItem(2));
            reset2dragmode = false;
          } else {
            int n = inpList.size() - 2;
            GeoObj ngo = new GSegment(drawing, inpList.get(n).go, inpList.get(0).go, true);
            drawing.insertGO(ngo);       
            ngo = drawing.insertGO(new GPolygon(drawing, inpList));
            drawing.insertGO(new GArea(drawing, (GLineObj)ngo, true));
          }
          break;
        // Chooses the intersection object by the masks of the two inputs. If neither passes mask
        // 32 and the pair is 8192 with 4096, 4096 with 8192, or 8192 with 8192, a
        // GQuadIntersection with four GIntersectPoint children is made. Other pairs without mask
        // 32 get a GDoubleIntersection with two. Two mask-32 inputs give one GPointLXL, and a
        // mixed pair again gets a GDoubleIntersection with two points.
        case cmd_Schnitt:
        {
          if (!inpList.get(0).go.isCompatibleTo(32) &&
              !inpList.get(1).go.isCompatibleTo(32)) {
            if (inpList.get(0).go.isCompatibleTo(8192) &&
                inpList.get(1).go.isCompatibleTo(4096) ||
                inpList.get(0).go.isCompatibleTo(4096) &&
                inpList.get(1).go.isCompatibleTo(8192) ||
                inpList.get(0).go.isCompatibleTo(8192) &&
                inpList.get(1).go.isCompatibleTo(8192)) {
              GeoObj ngo = 
                new GQuadIntersection(drawing, inpList.get(0).go, inpList.get(1).go);
              GeoObj ego = drawing.insertGO(ngo);
              addIntersectPoints(ego, 4);
            } else {
              GeoObj ngo = 
                new GDoubleIntersection(drawing, inpList.get(0).go, inpList.get(1).go);
              GeoObj ego = drawing.insertGO(ngo);
              addIntersectPoints(ego, 2);
            }
          } else if (inpList.get(0).go.isCompatibleTo(32) &&
              inpList.get(1).go.isCompatibleTo(32)) {
            GeoObj ngo = new GPointLXL(drawing, inpList.get(0).go, inpList.get(1).go, true);
            drawing.insertGO(ngo);
          } else {
            GeoObj ngo = 
              new GDoubleIntersection(drawing, inpList.get(0).go, inpList.get(1).go);
            GeoObj ego = drawing.insertGO(ngo);
            addIntersectPoints(ego, 2);
          }         
        }
          break;
        // A GSegment input yields the midpoint of its two parents at once. For any other first
        // input, a second slot with mask 2 is appended and the mode is kept; the next run, with
        // two items, builds the midpoint of both inputs.
        case cmd_Mitte: {
          GeoObj ego = inpList.get(0).go;
          if (ego instanceof GSegment) {
            GeoObj ngo = 
              new GMidPoint(drawing, ego.getParent(0), ego.getParent(1), true);
            drawing.insertGO(ngo);
          } else if (inpList.size() < 2) {
            inpList.add(new InpItem(2));
            reset2dragmode = false;
          } else {
            GeoObj ngo = 
              new GMidPoint(drawing, inpList.get(0).go, inpList.get(1).go, true);
            drawing.insertGO(ngo);
          }
        }
          break;
        case cmd_MSenkr: {
          GeoObj ngo = new GPerpBisector(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        }
          break;
        case cmd_WHalb: {
          GeoObj ngo = new GBisector(drawing, inpList.get(0).go, inpList.get(1).go, 
              inpList.get(2).go, true);
          drawing.insertGO(ngo);
        }
          break;
          
        case cmd_Parall: {
          GeoObj ngo = new GParallelLine(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        }
          break;
        case cmd_Lot:
        {
          GeoObj ngo = new GPerpendicular(drawing, inpList.get(0).go, inpList.get(1).go, true);
          drawing.insertGO(ngo);
        }
          break;
        // The radius is entered as a term string and passed to GCircleWDR as text; an empty entry
        // makes no circle.
        case cmd_MCreate: {
          EditTermDialog erd = 
            new EditTermDialog(
                getMainWindow().getContentPane(), 
                cmd_EditRadius, 
                "Radius eingeben",
               popupObj, drawing);
          String rs = erd.getResult(1);
          if (rs.length() > 0) {
            GeoObj ngo = new GCircleWDR(drawing, inpList.get(0).go, rs, true);
            drawing.insertGO(ngo);            
          }
        }
          break;
        case cmd_GRichtTerm: {
          EditTermDialog etd = 
            new EditTermDialog(
                getMainWindow().getContentPane(), 
                cmd_GRichtTerm, "Winkel eingeben",
                null, drawing);
          String t = etd.getResult(1);
          if (t.length() > 0) {
            GeoObj ngo = new GLineWDD(drawing, inpList.get(0).go, inpList.get(1).go, t, true);
            drawing.insertGO(ngo);            
          }
        }
          break;

        // resetModus is called while fModus is still cmd_MakeLocLine, so it stores the chosen
        // point as generatorPt and sets newLocLine to 1, and the next mouse press on an object
        // starts recording a trace. reset2dragmode is cleared because resetModus has already left
        // the mode.
        case cmd_MakeLocLine:
          reset2dragmode = false;
          resetModus();
          break;
        case cmd_BindP2L: {
          // Binds the chosen point to the chosen line, then runs a drag update at the last click
          // so the point and its dependents take their new positions; cmd_ReleaseP below does the
          // same after unbinding.
          GPoint epo = (GPoint)inpList.get(0).go;
          epo.bindToLine((GLineObj)inpList.get(1).go);

          drawing.fillDragList(epo);
          drawing.updateDraggedObjs(epo, lastMouseX, lastMouseY);
        }
          break;
        case cmd_ReleaseP: {
          GPoint po = (GPoint)inpList.get(0).go;
          po.unbindFromLine();
          
          drawing.fillDragList(po);
          drawing.updateDraggedObjs(po, lastMouseX, lastMouseY);
        }
          break;
        // Toggles the animation of the drawing's animation source, and does nothing when there is
        // none. On first use the Timer is created with the command number as its delay, then
        // setDelay replaces that with aniDelay (100 ms). A newly created timer also turns a
        // negative aniStep positive. A running timer is stopped; otherwise the source's animation
        // starts, and each tick reaches actionPerformed, which advances it through
        // handleAnimationCmd.
        case cmd_RunAnimaFD:
          if (drawing.getAniSource() != null)
          {
            if (aniTimer == null) {
              aniTimer = new Timer(cmd_RunAnimaFD, this);
              if (aniStep < 0) {
                aniStep = -aniStep;
              }
            }
            aniTimer.setDelay(aniDelay);
            if (aniTimer.isRunning()) {
              aniTimer.stop();
            } else {
              ((LocLineController)drawing.getAniSource()).startAnimation();
              aniTimer.start();
              reset2dragmode = false;
            }
          }
          break;
        case cmd_Conic: {
          GeoObj[] pts = new GeoObj[5]; 
          for (int i=0; i<5; i++) { pts[i] = inpList.get(i).go; } 
          GeoObj ngo = new GConic(drawing, pts, true);
          drawing.insertGO(ngo);            
          break;
        }
        case cmd_Graph: {
          EditTermDialog etd = 
             new EditTermDialog(
                 getMainWindow().getContentPane(),
               cmd_Graph, "Funktionsterm eingeben",
               null, drawing);
          String t = etd.getResult(1);
          if (t.length() > 0) {
            GeoObj ngo = new GGraph(drawing, t, true);
            drawing.insertGO(ngo);            
          }
        }
          break;
        case cmd_EllipseF: {
          GeoObj[] pts = { inpList.get(0).go, inpList.get(1).go, inpList.get(2).go };
          GeoObj ngo = new GEllipseF(drawing, pts, true);
          drawing.insertGO(ngo);            
        }
          break;

        case cmd_ParabelF: {
          GeoObj[] pts = { inpList.get(0).go, inpList.get(1).go };
          GeoObj ngo = new GParabelF(drawing, pts, true);
          drawing.insertGO(ngo);            
        }
          break;
        case cmd_HyperbelF: {
          GeoObj[] pts = { inpList.get(0).go, inpList.get(1).go, inpList.get(2).go };
          GeoObj ngo = new GHyperbelF(drawing, pts, true);
          drawing.insertGO(ngo);            
        }
          break;
          
        // An input that passes mask 262144 gets its measure attached directly. Otherwise the first
        // input becomes the first of three points: two more point slots are appended and the mode
        // is kept. The next run builds a GAngle from the three points and a GMeasureAngle for it.
        case cmd_MeasureAngle:{
          if (inpList.get(0).go.isCompatibleTo(262144)) {
            GeoObj ngo = new GMeasureAngle(drawing, inpList.get(0).go, true);
            drawing.insertGO(ngo);
          } else  {
            if (inpList.size() == 1) {
              inpList.add(new InpItem(2));
              inpList.add(new InpItem(2));
              reset2dragmode = false;
            } else {
              GeoObj ngo = new GAngle(drawing, inpList.get(0).go,
                  inpList.get(1).go, inpList.get(2).go, false, true);
              ngo = drawing.insertGO(ngo);
              ngo = new GMeasureAngle(drawing, ngo, true);
              drawing.insertGO(ngo);
            }
          }
        }
          break;
          
      case cmd_MeasureDist:
      {
        GeoObj ngo;
        // && binds tighter than ||, so the arguments are swapped when the second input passes mask
        // 2, or when it passes mask 32 while the first passes 4096; such objects then come first
        // in the GMeasureDistance call.
        if (inpList.get(1).go.isCompatibleTo(2) ||
            inpList.get(1).go.isCompatibleTo(32) 
             && inpList.get(0).go.isCompatibleTo(4096) ) {
          ngo = new GMeasureDistance(drawing,inpList.get(1).go, inpList.get(0).go, true);
        } else {
          ngo = new GMeasureDistance(drawing,inpList.get(0).go, inpList.get(1).go, true);
        }
        drawing.insertGO(ngo);
      }
        break;
          
      // An object passing mask 1048576 is measured as it is; any other input is cast to GLineObj,
      // wrapped in a new GArea, and that area is measured.
      case cmd_MeasureArea:
      {
        GeoObj ngo;
        if (inpList.get(0).go.isCompatibleTo(1048576)) {
          ngo = new GMeasureArea(drawing,inpList.get(0).go, true);
        } else {
          ngo = new GArea(drawing,(GLineObj)inpList.get(0).go, true);
          ngo = drawing.insertGO(ngo);
          ngo = new GMeasureArea(drawing,ngo, true);
        }
        drawing.insertGO(ngo);
      }
        break;

      // Each mapping command hands its mapping type and defining inputs to makeMappedObj, with the
      // first input as the object to be mapped.
      case cmd_StretchObj: {
        makeMappedObj(GMapping.mapDilation, inpList.get(0).go, inpList.get(1).go, inpList.get(2).go, true);
      }
        break;
      case cmd_MirrorCircleObj: {
        makeMappedObj(GMapping.mapInversion, inpList.get(0).go, inpList.get(1).go, null, true);
      }
        break;
        
      case cmd_MirrorAxisObj: {
        makeMappedObj(GMapping.mapReflectionLine, inpList.get(0).go, inpList.get(1).go, null, true);
      }
          break;
        
      case cmd_MirrorCentreObj: {
        makeMappedObj(GMapping.mapReflectionPoint, inpList.get(0).go, inpList.get(1).go, null, true);
      } 
          break;

      case cmd_MoveObj: {
        makeMappedObj(GMapping.mapTranslation, inpList.get(0).go, inpList.get(1).go, null, true);
      }
          break;

      // Type 0 comes with no defining objects. If 0 lies outside the type range makeMappedObj
      // checks, the object is mapped with the fLastMapping left by an earlier mapping command.
      case cmd_MapObj:
      {
        makeMappedObj(0, inpList.get(0).go, null, null, false);
      } 
        break;

      case cmd_RotateObj: {
        makeMappedObj(GMapping.mapRotation, inpList.get(0).go, inpList.get(1).go, inpList.get(2).go, true);
      }
        break;
      default:
        throw new BadParameterException(
            "fModus", 
            "unknown value " + Integer.toString(fModus));
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(mainWindow, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);           
    }
    if (reset2dragmode) {
        mainWindow.reset2DragMode();
    }
    return true;
  }
  /**
   * Command and mode identifiers shared by the buttons, setModus, executeCmd and the popup menu;
   * menu items carry them as action command strings that actionPerformed parses.
   */
  public final static int cmd_Drag            = 0;
  public final static int cmd_Move            = 1;
  public final static int cmd_New             = 101;
  public final static int cmd_Load            = 102;
  public final static int cmd_SaveAs          = 104;
  public static final int cmd_ZoomReset       = 111;
  public static final int cmd_ZoomIn          = 115;
  public static final int cmd_ZoomOut         = 116;
 
  public final static int cmd_PCreate         = 121;
  public final static int cmd_PointWDC        = 42;
  public final static int cmd_PonLine         = 109;
  public final static int cmd_SCreate         = 122;
  public final static int cmd_GCreate         = 123;
  public final static int cmd_Vector          = 45;
  public final static int cmd_Strahl          = 43; 
  public final static int cmd_KCreate         = 124;
  public final static int cmd_NCreate         = 131;
  public final static int cmd_Schnitt         = 132;
  public final static int cmd_Mitte           = 133;
  public final static int cmd_MSenkr          = 135;
  public final static int cmd_WHalb           = 136;
  public final static int cmd_Parall          = 137;
  public final static int cmd_Lot             = 138;
  public final static int cmd_HideObj         = 112;
  public final static int cmd_ShowAll         = 118;
  public final static int cmd_DelObj          = 114;
  public final static int cmd_NameObj         = 113;
  public final static int cmd_Comment         = 90;
  public final static int cmd_BindP2L         = 152;
  public final static int cmd_ReleaseP        = 153;
  public final static int cmd_MirrorAxisObj   = 47;
  public final static int cmd_MirrorCentreObj = 49;
  public final static int cmd_MoveObj         = 51;
  public final static int cmd_RotateObj       = 53;
  public final static int cmd_StretchObj      = 55;

  public final static int cmd_MirrorCircleObj = 56;
  public final static int cmd_MapObj          = 58;
  public final static int cmd_MakeLocLine     = 158;
  public final static int cmd_MeasureAngle    = 155;
  public final static int cmd_MeasureDist     = 156;
  public final static int cmd_MeasureSL       = 89;
  public final static int cmd_MeasureArea     = 159;
  public final static int cmd_NumberObj       = 78;
  public final static int cmd_TermObj         = 79;
  public final static int cmd_GRichtTerm      = 139;
  public final static int cmd_MCreate         = 129;

  public final static int cmd_Conic            = 221; 
  public final static int cmd_EllipseF         = 222; 
  public final static int cmd_ParabelF         = 225;
  public final static int cmd_HyperbelF        = 228;
  public final static int cmd_Graph            = 230;
  
  /**
   * Has the same value 112 as cmd_HideObj, so either name selects the same case in handlePopupCmd.
   */
  public final static int cmd_ToggleVis       = 112;
  
  public final static int cmd_EditColour           = 61;
  public final static int cmd_EditLineStyle        = 63;
  public final static int cmd_EditPointStyle       = 62;
  public final static int cmd_EditPattern           = 64;
  public final static int cmd_EditLocLineStyle       = 69;
  public final static int cmd_EditLocLineCurve       = 72;
  public final static int cmd_EditLocLineDyna        = 70;
  public final static int cmd_EditLocLineAuto        = 71;
  public final static int cmd_EditLocLineStnd        = 75;
  public final static int cmd_EditTerm            = 74;
  public final static int cmd_EditRange        = 73;
  public final static int cmd_EditRadius          = 65;
  public final static int cmd_EditAngle           = 66;
  public final static int cmd_EditFunction        = 76;
  public final static int cmd_EditCoords          = 67;
  
  public final static int cmd_RunMakro        = 145;

  public final static int cmd_CheckSol        = 30;
  public final static int cmd_RunAnimaFD      = 215;
  public final static int cmd_StopAnima       = 216;
  public final static int cmd_ReloadDrawing   = 512;
  public final static int cmd_RefreshDrawing  = 513;
  public final static int cmd_About           = 514;

  /**
   * Bases for submenu item ids: handlePopupCmd subtracts the base from the id to get the style
   * number, so 1012 gives line style 12.
   */
  public final static int cmd_SetNewLineStyle = 1000;
  public final static int cmd_SetNewPointStyle = 1050;
  public final static int cmd_SetNewFillStyle = 1100;

  /**
   * Current mode; every mouse and key handler branches on it, and resetModus returns it to
   * cmd_Drag.
   */
  private int fModus = Controller.cmd_Drag;

  /**
   * Trace-recording state: 0 idle, 1 generator point chosen and waiting for a press on an object,
   * 2 recording until the mouse is released.
   */
  private int newLocLine = 0;

  /**
   * Input slots of the current command, each created with a type mask; getExpectedType reads the
   * mask of the next open slot.
   */
  private InpItemList inpList = new InpItemList();
  private DynaGeoJ mainWindow = null;
  private CoordsCanvas canvas = null;
  private GeoObjList drawing = null;
  /**
   * Object under the mouse, refreshed on every move and on right-button press and release, and
   * cleared on release; mouseClicked reuses it instead of searching again.
   */
  private GeoObj mousedObj = null;
  /**
   * Object the context menu was opened on, or null for empty space; resetModus clears it.
   */
  private GeoObj popupObj = null;
  private GPoint generatorPt = null;
  private GTrace recordingTr = null;
  private PopupMenu popupMenu = null;
  /**
   * Position of the last registered click, in user coordinates.
   */
  private double lastMouseX = 0.0;
  private double lastMouseY = 0.0;
  /**
   * Screen position of the last context-menu click.
   */
  private int lastPopupX = 0;
  private int lastPopupY = 0;
  private boolean fHasButtons = true;
  /**
   * Screen position of the previous press or drag event; mouseDragged turns the difference into
   * pan or move steps.
   */
  private int last_x;
  private int last_y;
  
  /**
   * Which mouse event is the popup trigger depends on the platform, press on some and release on
   * others, so this check runs from both mousePressed and mouseReleased. Opening the menu first
   * ends any command. The menu is then filled from the object under the mouse or, on empty space,
   * from the drawing.
   */
  private void checkPopup(MouseEvent me) {
    if (me.isPopupTrigger()) {
      getMainWindow().reset2DragMode();
      popupMenu.reset();
      if (mousedObj != null) {
        setActPopupObj(mousedObj, me.getX(), me.getY());
        mousedObj.addToContextMenu(popupMenu);
      } else {
        setActPopupObj(null, me.getX(), me.getY());
        drawing.addToContextMenu(popupMenu);
      }
      popupMenu.show(me.getComponent(), me.getX(), me.getY());
    }
  }
  /**
   * Finds screen space for a new number object. A default-sized box starts at (30, 20); for each
   * GNumber whose box overlaps it, the box moves down to 8 pixels below that number and keeps its
   * x. Objects are visited once, in list order. The result holds (x, minY) and (x + width, y +
   * height) converted to user coordinates. Example: a number at screen y 20 with height 30 moves
   * the box to y 58.
   */
  private double[] getFreeNumberSpot() {
    double[] res = { 0, 0, 0, 0 };
    CoordsCanvas cc = getMainWindow().getCanvas();
    RelationListIterator it = drawing.iterator();
    Rectangle2D.Double new_rect = new Rectangle2D.Double(30.0, 20.0, GNumber.defNumObjWidth, GNumber.defNumObjHeight);
    Point2D.Double scr_pt = new Point2D.Double();
    Rectangle2D.Double ex_rect = new Rectangle2D.Double();
    
    while (it.hasNext()) { 
      GeoObj go = it.next();
      if (go instanceof GNumber) {
        cc.getScreenPtCoords(((GNumber)go).getx(0), ((GNumber)go).gety(0), scr_pt);
        ex_rect.setRect(scr_pt.x, scr_pt.y, ((GNumber)go).getWidth(), ((GNumber)go).getHeight());
        if (new_rect.intersects(ex_rect)) {
          new_rect.setRect(
            new_rect.getX(), ex_rect.getY()+((GNumber)go).getHeight()+8.0, 
            GNumber.defNumObjWidth, GNumber.defNumObjHeight);
        }
      }
    }
    cc.getUserPtCoords(new_rect.getX(), new_rect.getMinY(), scr_pt);
    res[0] = scr_pt.x;
    res[1] = scr_pt.y;
    cc.getUserPtCoords(new_rect.getX()+new_rect.getWidth(), new_rect.getY()+new_rect.getHeight(), scr_pt);
    res[2] = scr_pt.x;
    res[3] = scr_pt.y;
    
    return res;
  }
  /**
   * Adds cnt GIntersectPoint objects to the intersection object, each created with its own index
   * from 0 to cnt - 1.
   */
  private void addIntersectPoints(GeoObj go, int cnt)
  {
    for (int i=0; i<cnt; i++) {
      GeoObj no = new GIntersectPoint(drawing, go, i, true);
      drawing.insertGO(no);
    }
  }
  private void reloadDrawing() {
    try {
      mainWindow.readGeoFile();
      mainWindow.reloadButtons();
      mainWindow.invalidate();
    } catch (Exception e) {
        JOptionPane.showMessageDialog(mainWindow, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Switches to newMode and prepares its input slots. Choosing the active mode does nothing, and
   * leaving a non-drag mode first calls resetModus, which clears inpList and popupObj. Each case
   * appends one InpItem per expected input, in the order the clicks must come; mouseClicked fills
   * them and calls executeCmd when getExpectedType reaches 0. Modes without slots (number, term,
   * graph) therefore run on the next click, while cmd_SaveAs, cmd_Comment and cmd_RunAnimaFD run
   * at once. An exception shows a dialog, resets to drag mode and returns false.
   */
  public boolean setModus(int newMode) {
    boolean res = true;
    if (fModus == newMode) {
      return res;
    }
    if (fModus != cmd_Drag) {
      resetModus();
    }
    if (fModus != newMode) {
      fModus = newMode;
      if (fModus == cmd_Drag) {
        return res;
      } else {
        // The canvas blinks while a construction mode is active; resetModus stops it.
        mainWindow.getCanvas().startBlinking();
      }
    }
    try {
    switch (fModus) {

    case cmd_Move:
      break;
    case cmd_SaveAs:
        res = executeCmd();
        break;
      case cmd_Comment:
        res = executeCmd();
        break;

      case cmd_PCreate:
        inpList.add(new InpItem(0));
        break;
    case cmd_PonLine:
      inpList.add(new InpItem(16));
      break;
    case cmd_NumberObj:
      break;
    case cmd_TermObj:
      break;
    case cmd_Vector:
      inpList.add(new InpItem(2));
      inpList.add(new InpItem(130));
      break;
    case cmd_Strahl:
    case cmd_SCreate: 
    case cmd_GCreate: 
    case cmd_NCreate: 
    case cmd_KCreate: 
    case cmd_MSenkr:
    case cmd_GRichtTerm:
      inpList.add(new InpItem(2));
      inpList.add(new InpItem(2));
      break;
    case cmd_MCreate: 
      inpList.add(new InpItem(2));
      break;
    case cmd_Schnitt: {
      inpList.add(new InpItem(16));
      inpList.add(new InpItem(16));
      break;
    }
    case cmd_Mitte: 
        inpList.add(new InpItem(66));
        break;
      case cmd_WHalb:
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        break;
      case cmd_Parall:
      case cmd_Lot: {
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(16));
      }
        break;
      case cmd_DelObj:
        // Mask -1 has every bit set.
        inpList.add(new InpItem(-1));
        break;

    case cmd_BindP2L:
      inpList.add(new InpItem(1));
      inpList.add(new InpItem(16));
      break;
    case cmd_ReleaseP:
      inpList.add(new InpItem(4));
      break;
    case cmd_MirrorAxisObj:
      inpList.add(new InpItem(1048594));
      inpList.add(new InpItem(32));
      break;
    case cmd_MirrorCentreObj:
      inpList.add(new InpItem(1048594));
      inpList.add(new InpItem(2));
      break;
      case cmd_MoveObj:
    {
      inpList.add(new InpItem(1048594));
      inpList.add(new InpItem(128));
    }

      break;
    case cmd_RotateObj:
      inpList.add(new InpItem(1048594));
      inpList.add(new InpItem(2));
      inpList.add(new InpItem(268697600));
      break;
    case cmd_StretchObj: 
      inpList.add(new InpItem(1048594));
      inpList.add(new InpItem(2));
      inpList.add(new InpItem(268435456));
      break;
    case cmd_MirrorCircleObj:
      inpList.add(new InpItem(2));
      inpList.add(new InpItem(4096));
      break;
    case cmd_MapObj:
      inpList.add(new InpItem(1048594));
      break;
      
    case cmd_RunAnimaFD :
      res = executeCmd();
      break;
      case cmd_MakeLocLine: 
        inpList.add(new InpItem(2));
        break;
      case cmd_MeasureDist: {
        inpList.add(new InpItem(4130));
        inpList.add(new InpItem(4130));
      }
        break;
      case cmd_MeasureAngle: 
        inpList.add(new InpItem(262146));
        break;
      case cmd_MeasureArea: 
        inpList.add(new InpItem(1114112));
        break;
      case cmd_Conic: 
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        break;
      case cmd_EllipseF: 
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        break;
      case cmd_HyperbelF: 
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(2));
        break;
      case cmd_ParabelF: 
        inpList.add(new InpItem(2));
        inpList.add(new InpItem(16));
        break;
      case cmd_Graph: 
        break;
      
      default:
        throw new BadParameterException(
           "fModus", 
           "unknown value " + Integer.toString(fModus));
    }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(mainWindow, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);       
      mainWindow.reset2DragMode();
      res = false;
    }
    return res;
  } 
  
  /**
   * Runs a command directly, bypassing setModus, so no input slots are prepared before executeCmd
   * reads inpList.
   */
  public void startExecution(int cmdId) {
    try {
    fModus = cmdId;
    executeCmd();
    } catch (BadParameterException e){
        System.err.println(e.getMessage());
    }
  }
  
  /**
   * Ends the current command: stops blinking, stops and discards the animation timer, clears the
   * inputs and popupObj, and returns to drag mode. In cmd_MakeLocLine with a filled first slot, it
   * also stores that point as generatorPt and sets newLocLine to 1, which arms trace recording for
   * the next mouse press.
   */
  public void resetModus() {
    canvas.stopBlinking();
    if (fModus == cmd_MakeLocLine 
        && newLocLine == 0 && inpList.get(0).go != null) {
      newLocLine = 1;
      generatorPt = (GPoint)inpList.get(0).go;
    }
    if (aniTimer != null) {
      aniTimer.stop();
      aniTimer = null;
    }
    inpList.clear();
    popupObj = null;
    fModus = cmd_Drag;
  }

  /**
   * Menu items carry their command number as action command text. Any other source is taken to be
   * the animation timer, and each tick advances the animation by one step.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof JMenuItem) {
      handlePopupCmd(Integer.parseInt( ((JMenuItem)e.getSource()).getActionCommand()));
    } else {
      handleAnimationCmd(0);
    }
  }
  
  /**
   * Only the width decides whether to rezoom. The drawing area is the window width, minus 48 when
   * buttons are shown, compared with the stored original width. Example: stored 640 and a window
   * of 848 with buttons give 800, a ratio of 1.25, so the window data is zoomed to the new size
   * and the stored size updated. A ratio within 1 % of 1 changes nothing. Updating Options keeps
   * the next comparison relative to the current size.
   */
  public void componentResized(ComponentEvent arg0) {    
    System.out.println("Call to componentResized()");
    System.out.println("Original drawWin : ( " + Options.ori_drawWin_width 
        + " | " + Options.ori_drawWin_height + " )");
    double act_drawWin_width = getMainWindow().getWidth() * 1.0;
    if (hasButtons()) {
      act_drawWin_width -= 48.0;
    }
    double act_drawWin_height = getMainWindow().getHeight() * 1.0;
    System.out.println("Actual drawWin : ( " + act_drawWin_width 
        + " | " + act_drawWin_height + " )");
    double bzf_rel_change = act_drawWin_width / Options.ori_drawWin_width;
    double cf = (bzf_rel_change - 1.0);
    boolean bzf_changed = Math.abs(cf) > 
      0.01;
    if (bzf_changed && drawing != null && canvas != null) {
      WindowData windat = getMainWindow().windowdata;
      windat.zoom(act_drawWin_width, act_drawWin_height);
      canvas.setWindow(windat);
      drawing.resize(canvas);
      Options.ori_drawWin_width = (int)act_drawWin_width;
      Options.ori_drawWin_height = (int)act_drawWin_height;
      getMainWindow().invalidate();
      getMainWindow().repaint();
      System.out.println("Zoomed with factor bzf = " + 
        new Double(bzf_rel_change).toString());
    } else {
      System.out.println("No zoom performed!");
    }
    
  }
  
  public void componentHidden(ComponentEvent arg0) {
  }
  
  public void componentMoved(ComponentEvent arg0) {
  }
  
  public void componentShown(ComponentEvent arg0) {
  }
  
  /**
   * Left clicks fill command inputs. The object under the mouse is registered if it fits the next
   * slot. On empty space a new free point is inserted when the slot mask has bit 2 or the mode is
   * cmd_PCreate. Once no slot remains (mask 0), the click position is kept and executeCmd runs. In
   * drag mode clicks do nothing here; dragging is handled by the press, drag and release handlers.
   */
  public void mouseClicked(MouseEvent me) {
    if (me.getButton() == MouseEvent.BUTTON1) {
      int expType = getExpectedType();
      double umx = canvas.screenToUserX(me.getX());
      double umy = canvas.screenToUserY(me.getY());
      double minDist = canvas.screenToUserW(5);
      if (mousedObj == null) {
        mousedObj = drawing.getMousedObj(expType, umx, umy, minDist);
      }
      if (getModus() != cmd_Drag) {
        if (mousedObj != null) {
          registerInpObj(mousedObj, umx, umy);
        } else if ( (expType&2) == 2 ||
                    (getModus() == cmd_PCreate)) {
          GPoint po = (GPoint)drawing.insertGO(new GPoint(drawing, umx, umy, true));
          registerInpObj(po, umx, umy);
        }
        expType = getExpectedType();
        if (expType == 0) {
          lastMouseX = umx;
          lastMouseY = umy;
          try {
            executeCmd();
          } catch (BadParameterException e) {
            System.err.println(e.getMessage());
          }
          canvas.setCursor(pfeilCursor);
          canvas.repaint();
        }
      }
    } 
    // Keeps keyboard focus on the canvas after every click, whichever button was used.
    canvas.requestFocusInWindow();
  }
  
  public void mouseEntered(MouseEvent me) {
    canvas.requestFocusInWindow();
  }
  
  public void mouseExited(MouseEvent arg0) {
  }

  /**
   * Set on press when the object is to be moved as a whole; mouseDragged then shifts it with
   * moveBy instead of running the dependency drag update.
   */
  private boolean isMoveObjMode = false;
  
  /**
   * Stores the press position as the start for drag deltas, and on a right press looks up the
   * context object within 5 pixels. isMoveObjMode becomes true for objects passing mask 16777216,
   * for objects passing mask 268435456 whose distance to the press is negative, and for GArea
   * objects that allow free moving. In trace state 1, a press on an object creates the GTrace for
   * generatorPt and that object, fills its drag list and moves to state 2.
   */
  public void mousePressed(MouseEvent me) {
    last_x = me.getX();
    last_y = me.getY();
    if (me.getButton() == MouseEvent.BUTTON3) {
      mousedObj = 
        drawing.getContextObj(canvas.screenToUserX(me.getX()), 
            canvas.screenToUserY(me.getY()),  canvas.screenToUserW(5));
    }
    checkPopup(me);
    isMoveObjMode = 
      mousedObj != null 
        && (mousedObj.isCompatibleTo(16777216)
          ||
          mousedObj.isCompatibleTo(268435456) &&
            mousedObj.dist(canvas.screenToUserX(me.getX()), 
              canvas.screenToUserY(me.getY())) < 0.0    
          ||
            mousedObj instanceof GArea &&
            ((GArea)mousedObj).canMoveFree()
      );
    if (newLocLine == 1) {
      if (mousedObj != null) {
        recordingTr = new GTrace(drawing, generatorPt, mousedObj);
        drawing.insertGO(recordingTr);
        drawing.fillDragList(mousedObj);
        newLocLine = 2;
      }
    }
  }
  
  /**
   * Ends a trace recording started on press and returns to drag mode. It always clears the moused
   * object, the drag list and the move flag, so the next gesture starts fresh.
   */
  public void mouseReleased(MouseEvent me) {
    if (me.getButton() == MouseEvent.BUTTON3) {
      mousedObj = 
        drawing.getContextObj(canvas.screenToUserX(me.getX()), 
            canvas.screenToUserY(me.getY()),  canvas.screenToUserW(5));
    }
    checkPopup(me);
    if (newLocLine == 2) {
      recordingTr.stopRecording(canvas);
      recordingTr = null;
      generatorPt = null;
      newLocLine = 0;
      canvas.repaint();
      mainWindow.reset2DragMode();
    }
    mousedObj = null;
    drawing.clearDragList();
    isMoveObjMode = false;
  }
  
  /**
   * Works with per-event screen deltas. With nothing under the mouse and Shift held, or while
   * dragging the GOrigin, the whole view is panned (&& binds tighter than ||). In drag mode a
   * movable object is shifted by the converted deltas; any other object goes through fillDragList
   * and updateDraggedObjs with the current pointer position in user coordinates. The canvas is
   * repainted on every event.
   */
  public final void mouseDragged(MouseEvent me) {
    int last_dx = me.getX() - last_x;
    int last_dy = me.getY() - last_y;
    last_x = me.getX();
    last_y = me.getY();
    if (mousedObj == null && ((me.getModifiers() & MouseEvent.SHIFT_MASK) != 0) ||
        mousedObj != null && mousedObj.getClass().equals(GOrigin.class)) {
      // Panning moves the screen origin by the raw pixel delta, and drawing.resize then updates
      // the drawing for the shifted canvas.
      canvas.moveScreenOri(last_dx, last_dy);
      drawing.resize(canvas);
    } else {
      if (getModus() == cmd_Drag && mousedObj != null) {
        if (isMoveObjMode) {
          mousedObj.moveBy(
              canvas.screenToUserW(last_dx),
              canvas.screenToUserH(last_dy),
              canvas);
        }
        else
        {
          drawing.fillDragList(mousedObj);
          drawing.updateDraggedObjs(mousedObj, canvas.screenToUserX(last_x), canvas.screenToUserY(last_y));
        }
      }
    }
    canvas.repaint();
  }

  /**
   * Refreshes mousedObj for the current slot mask within 5 pixels and picks the cursor. handCursor
   * shows over the GOrigin, or in drag mode with no hit while Shift is held or over a movable
   * object from getMovableObj. zangeCursor shows over other objects in drag mode. In construction
   * modes, kreukreiCursor shows over objects and kreuzCursor over empty space; pfeilCursor shows
   * otherwise. The getMovableObj result becomes mousedObj, so a following press can move it.
   */
  public void mouseMoved(MouseEvent me) {
    int expType = getExpectedType();
    double mx = canvas.screenToUserX(me.getX());
    double my = canvas.screenToUserY(me.getY());
    double min_d = canvas.screenToUserW(5);
    
    mousedObj = drawing.getMousedObj(expType, mx, my, min_d);
    if (mousedObj != null) {
      if (getModus() == cmd_Drag) {
        if (mousedObj.getClass().equals(GOrigin.class)) {
          canvas.setCursor(handCursor);
        } else {
          canvas.setCursor(zangeCursor);
        }
      } else {
        canvas.setCursor(kreukreiCursor);
      }
    }
    else
    {
      if (getModus() == cmd_Drag) {
        if ((me.getModifiers() & MouseEvent.SHIFT_MASK) != 0) {
          canvas.setCursor(handCursor);        
        } else {
          mousedObj = drawing.getMovableObj(mx, my);
          if (mousedObj != null) {
            canvas.setCursor(handCursor);
          } else {
            canvas.setCursor(pfeilCursor);
          }
        }
      } else {
        canvas.setCursor(kreuzCursor);
      }
    }
  }  
    
  /**
   * The zoom factor is 1.05 to the power of the wheel rotation: rotation 2 zooms by 1.1025 and -1
   * by about 0.952. Which direction enlarges depends on CoordsCanvas.zoom.
   */
  public void mouseWheelMoved(MouseWheelEvent me) {
		double zf = Math.pow(1.05, me.getWheelRotation());
		canvas.zoom(zf);
  }
  
  /**
   * Escape ends the current command, and 'G' runs executeCmd for the current mode directly. During
   * a running animation, numpad * reverses the step direction, and numpad + and - scale the step
   * by 1.5, so 0.01 becomes 0.015 or about 0.0067.
   */
  public KeyListener myKeyListener = new KeyAdapter() {
	private static final long serialVersionUID = 1L;

	public void keyPressed(KeyEvent e) {
      switch (e.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:
          getMainWindow().reset2DragMode();
          break;
        case 'G':
          try {
            executeCmd();
          } catch (BadParameterException e1) {
            e1.printStackTrace();
          }
          break;
        case KeyEvent.VK_MULTIPLY:
          if (aniTimer != null && aniTimer.isRunning()) {
            aniStep = -aniStep;
          }
          break;
        case KeyEvent.VK_ADD:
          if (aniTimer != null && aniTimer.isRunning()) {
            aniStep = aniStep * 1.5;
          }
          break;
        case KeyEvent.VK_SUBTRACT:
          if (aniTimer != null && aniTimer.isRunning()) {
            aniStep = aniStep / 1.5;
          }
          break;
      }
    }
  }; 
  
  /**
   * Copies the canvas window data into the file writer before building the DOM from the drawing,
   * so the saved file holds the current view along with the objects. Errors, including ones from
   * opening the file, are shown in a dialog.
   */
  private void saveDrawingAs() {
    final JFileChooser chooser = new JFileChooser();
    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    chooser.setFileFilter(new GeoFileFilter());
    int returnVal = chooser.showSaveDialog(mainWindow);
  
    if (returnVal == JFileChooser.APPROVE_OPTION) {
        try {
          DynaGeoFileIO f =  getMainWindow().getFileIO();
          f.updateWindowData(canvas);
          OutputStream fout= new FileOutputStream(chooser.getSelectedFile().getPath());
          OutputStream bout= new BufferedOutputStream(fout);
      
            f.createDomDocFromObjects(drawing);
          f.writeDOMDataToFileStream(bout); 
        } catch (Exception e) {
          JOptionPane.showMessageDialog(mainWindow, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }     
    }
  }
  
  /**
   * Handles context-menu and submenu choices for popupObj. Commands that need further input
   * (cmd_DelObj, cmd_BindP2L) set the mode and slots themselves. The style commands open a submenu
   * whose choice comes back here later. Both kinds keep shouldReset false so popupObj survives;
   * every other case ends with a drag update over popupObj and resetModus.
   */
  private void handlePopupCmd(int cmd) {
    boolean shouldReset = true;
    switch (cmd) {
      case cmd_SaveAs: {
        saveDrawingAs();
      }
      break;
    case cmd_ZoomIn :
      mainWindow.getCanvas().zoom(MyMath.sqrt2);
      break;
    case cmd_ZoomOut :
      mainWindow.getCanvas().zoom(1 / MyMath.sqrt2);
      break;
      
      case cmd_DelObj:
        fModus = cmd_DelObj;
        inpList.add(new InpItem(-1));
        shouldReset = false;
        break;
      case cmd_Comment : {
          new EditTextBoxDialog(getMainWindow().getContentPane(), (GTextBox)popupObj);
        }
        break;
      case cmd_NameObj : 
      {
        // Walks up first parents past GArea and GObjectName objects, so the name dialog edits the
        // object they hang from.
        while (popupObj.getClass().equals(GArea.class) 
              || popupObj.getClass().equals(GObjectName.class)) {
          popupObj = popupObj.getParent(0);
        }
        new EditNameDialog(mainWindow, popupObj);
      }
        break;
      case cmd_ToggleVis : 
        // This case only hides the object; cmd_ShowAll makes every object visible again.
        popupObj.setVisible(false);
        break;
      case cmd_ShowAll :
        drawing.makeAllObjsVisible();
        break;
      case cmd_EditFunction: {
          new EditTermDialog(
              getMainWindow().getContentPane(),
            cmd_EditFunction, "Funktions-Term editieren",
            popupObj, drawing);
        }
        break;
      case cmd_EditTerm: {
            new EditTermDialog(
              getMainWindow().getContentPane(),
              cmd_EditTerm, "Term editieren",
              popupObj, drawing);
          }
          break;
     
      case cmd_EditRange:
        new EditNumberDialog(getMainWindow().getContentPane(), "Zahlobjekt editieren", popupObj);
        break;
      case cmd_EditRadius: {
          new EditTermDialog(
                getMainWindow().getContentPane(),
                cmd_EditRadius, 
                "Radius editieren",
                popupObj, drawing);
            }
            break;

      case cmd_EditPattern: {
        FillMenu fm = new FillMenu(this);
        fm.show(getMainWindow().getComponent(0), lastPopupX, lastPopupY);
        shouldReset = false;
      }
        break;
      case cmd_EditPointStyle: 
      {
        PointsMenu pm = new PointsMenu(this);
        pm.show(getMainWindow().getComponent(0), lastPopupX, lastPopupY);
        shouldReset = false;
      } 
      break;
      case cmd_EditLineStyle:
      {
        LinesMenu lm = new LinesMenu(this);
        lm.show(getMainWindow().getComponent(0), lastPopupX, lastPopupY);
        shouldReset = false;
      }
      break;
      case cmd_EditColour:
        new ColorSettingsDialog(popupObj);
      break;
      case cmd_EditCoords: {
          new EditTermDialog(
              getMainWindow().getContentPane(),
            cmd_EditCoords, "Koordinaten editieren", 
            popupObj, drawing);
        }
        break;

      case cmd_BindP2L: {
        fModus = cmd_BindP2L;
        // The first slot is created already holding popupObj, so only the mask-16 input is left
        // for the user to click.
        inpList.add(new InpItem(2, popupObj));
        inpList.add(new InpItem(16));
        shouldReset = false;
      }
        break;             
    case cmd_ReleaseP:
        ((GPoint)popupObj).unbindFromLine();
        break;

      case cmd_ReloadDrawing:
        reloadDrawing();
        break;
        case cmd_RefreshDrawing:
          break;
        case cmd_About:
          AboutDialog.showAboutDlg(mainWindow);
          break;
        
      default: 
        // Submenu ids are offsets from the cmd_SetNew* bases: 1010–1015 give line styles 10–15,
        // 1080–1089 point styles 30–39, and 1100–1108 fill styles 0–8, each applied to popupObj
        // with a cast. Any other id is reported as unknown.
        if (cmd >= cmd_SetNewLineStyle + 10 && cmd <= cmd_SetNewLineStyle + 15) 
        {
          int new_ls = cmd - cmd_SetNewLineStyle;
            ((GLineObj)popupObj).setLineStyle(new_ls);
        } 
        else if (cmd >= cmd_SetNewPointStyle + 30 && cmd <= cmd_SetNewPointStyle + 39) 
        {
          int new_ps = cmd - cmd_SetNewPointStyle;
            ((GPoint)popupObj).setPointStyle(new_ps);
        }
        else if (cmd >= cmd_SetNewFillStyle && cmd <= cmd_SetNewFillStyle + 8) 
        {
          int new_fs = cmd - cmd_SetNewFillStyle;
            ((GArea)popupObj).setFillStyle(new_fs);
        }
        else
        {
          JOptionPane.showMessageDialog(mainWindow, 
              "Modus '" + Integer.toString(cmd) 
                  +"' is unknown to popup menu handler.", 
                  "Error", JOptionPane.ERROR_MESSAGE);         
        }
      break;
    }
    // Runs one drag update over popupObj's drag list, with no dragged object, after the change and
    // before the mode is reset.
    if (shouldReset) {
      if (popupObj != null) {
        drawing.fillDragList(popupObj);
        drawing.updateDraggedObjs(null, 0, 0);
      }
      resetModus();
    }
  }   
  
  /**
   * Animation state: aniTimer exists only while an animation is set up, aniDelay is the tick
   * interval in milliseconds, and aniStep is the position change per tick, whose sign gives the
   * direction.
   */
  private Timer aniTimer = null;
  private int aniDelay = 100;
  private double aniStep = 0.01;
  
  /**
   * Advances the animation source's line position by aniStep. If setLinePosition accepts the new
   * value, the source's dependents get a drag update and the window is repainted. If it returns
   * false, the main window is reset to drag mode.
   */
  private void handleAnimationCmd(int cmd) {
    double old_pos = ((LocLineController)drawing.getAniSource()).getLinePosition();
    double new_pos = old_pos + aniStep;
    LocLineController ll_ctrl = ((LocLineController)drawing.getAniSource());
    boolean cont = ll_ctrl.setLinePosition(new_pos);
    if (cont) {
      drawing.fillDragList(drawing.getAniSource());
      drawing.updateDraggedObjs(null, 0, 0);
      getMainWindow().repaint();
    } else {
      getMainWindow().reset2DragMode();
    }
  }
  
  /**
   * Mapping used by the last mapping command; every create* helper below reads it.
   */
  GMapping fLastMapping = null;
  /**
   * Looks up an existing transformation with the same type and defining objects, and creates one
   * only if none exists, so repeated mappings share one mapping object. A translation is defined
   * by the ancestor vector of the chosen vector. An inversion has a single defining object and
   * becomes a GInversion; every other type becomes a GSimiliarity.
   */
  private GMapping getMappingWith(int map_Type, GeoObj defObj1, GeoObj defObj2) {
    if (map_Type == GMapping.mapTranslation) {
      defObj1 = ((GVector)defObj1).getAncestorVector();
    }
    GMapping res = drawing.getTransformationWith(map_Type, defObj1, defObj2);
    if (res == null) {
      if (map_Type == GMapping.mapInversion) {
        res = 
          (GMapping)drawing.insertGO(
            new GInversion(drawing, defObj1));
      } else {
        res = 
          (GMapping)drawing.insertGO(
            new GSimiliarity(drawing, map_Type, defObj1, defObj2));
      }
    }
    return res;
  }
  /**
   * Draws a dotted helper from a point to its image, shaped by the mapping type. Reflections,
   * dilation and inversion get a segment, and translation a vector. Rotation gets a GArc built
   * from p1, the mapping's first parent and p2. Other types draw nothing.
   */
  private void showTrace(GPoint p1, GPoint p2) {
    GLineObj s = null;
    switch (fLastMapping.getMapType()) {
      case GMapping.mapReflectionLine:
      case GMapping.mapReflectionPoint:
      case GMapping.mapDilation:
      case GMapping.mapInversion:
        s = (GLineObj)drawing.insertGO(new GSegment(drawing, p1, p2, false));
        break;
      case GMapping.mapTranslation:
        s = (GLineObj)drawing.insertGO(new GVector (drawing, p1, p2, false));
        break;
      case GMapping.mapRotation:
        s = (GLineObj)drawing.insertGO(
            new GArc(drawing, p1, fLastMapping.getParent(0), 
              p2, false, false));
          break;
      default:
          break;
    }
    if (s != null) {
      s.setLineStyle(Appearance.lsDotted);
      s.setVisible(true);
    }
  }
  
  /**
   * Inserts the image of sourcePt under fLastMapping, optionally with a trace, makes it visible
   * and returns the object insertGO gave back.
   */
  private GPoint createMappedPoint(GPoint sourcePt, boolean withTraces) {
    GMappedPoint mappedPt = new GMappedPoint(drawing, sourcePt, fLastMapping, true);
    mappedPt = (GMappedPoint)drawing.insertGO(mappedPt);
    if (withTraces) {
      showTrace(sourcePt, mappedPt);
    }
    mappedPt.setVisible(true);
    return mappedPt;
  }
  
  /**
   * Except under inversion, the image is rebuilt from the images of two defining points. If the
   * line's second parent is not a point, a translation by that parent is applied to p1 to get a
   * hidden second point. Both points are mapped with the visibility of their sources, and a line
   * of the same kind (vector, segment, perpendicular bisector or plain line) is drawn through the
   * images. Traces appear only where source and image are both visible. Under inversion the line
   * is mapped as a whole to a GMappedCircle.
   */
  private void createMappedStraightLine(GLine sourceLine, boolean withTraces) {
    if (fLastMapping.getMapType() != GMapping.mapInversion) { 
      GPoint p1 = (GPoint)sourceLine.getParent(0);
      GPoint p2 = null;
      GeoObj p2v = sourceLine.getParent(1);
      if (p2v instanceof GPoint) {
        p2 = (GPoint)p2v;
      } else {
        GMapping a = (GMapping)drawing.insertGO(
            new GSimiliarity(drawing, GMapping.mapTranslation, p2v, null));
        p2 = (GPoint)drawing.insertGO(
            new GMappedPoint(drawing, p1, a, false));
      }
      GPoint bp1 = 
        (GPoint)drawing.insertGO(
          new GMappedPoint(drawing, p1, fLastMapping, p1.isVisible()));
      GPoint bp2 = 
        (GPoint)drawing.insertGO(
            new GMappedPoint(drawing, p2, fLastMapping, p2.isVisible()));
      GLine bl;
      if (sourceLine instanceof GSegment) {
        // The GVector test is nested in the GSegment test, so a vector is only recognised when it
        // is also a GSegment.
        if (sourceLine instanceof GVector) {
          bl = new GVector(drawing, bp1, bp2, true);
        } else {
          bl = new GSegment(drawing, bp1, bp2, true);
        }
      } else if (sourceLine instanceof GPerpBisector) {
        bl = new GPerpBisector(drawing, bp1, bp2, true);
      } else {
        bl = new GLine(drawing, bp1, bp2, true);
      }
      bl = (GLine)drawing.insertGO(bl);
      bl.setVisible(true);
      if (withTraces) {
        if (p1.isVisible() && bp1.isVisible()) {
          showTrace(p1, bp1);
        }
        if (p2.isVisible() && bp2.isVisible()) {
          showTrace(p2, bp2);
        }
      }
    } else {
      GMappedCircle mc = new GMappedCircle(drawing, sourceLine, 
          fLastMapping, true);
      mc = (GMappedCircle)drawing.insertGO(mc);  
      mc.setVisible(true);
    }
  }
  
  /**
   * For mapping types up to mapSimilarity, an exact GCircle gets its two parent points mapped plus
   * a GMappedCircle over the source. A GArc gets its three parents mapped and a new GArc, whose
   * orientation flips when the mapping reverses orientation (XOR of the two flags). Other circle
   * subclasses, inversions and all remaining types become a GMappedCircle.
   */
  private void createMappedCircle(GCircle sourceLine, boolean withTraces) {
    GeoObj mc;
    if (fLastMapping.getMapType() <= GMapping.mapSimilarity) {
      if (sourceLine.getClass() == GCircle.class) {
        createMappedPoint((GPoint)sourceLine.getParent(0), withTraces);
        createMappedPoint((GPoint)sourceLine.getParent(1), withTraces);
        mc = new GMappedCircle(drawing, sourceLine, fLastMapping, true);
        mc = drawing.insertGO(mc);
      } else if (sourceLine.getClass() == GArc.class) {
        GPoint p1 = createMappedPoint((GPoint)sourceLine.getParent(0), withTraces);
        GPoint p2 = createMappedPoint((GPoint)sourceLine.getParent(1), withTraces);
        GPoint p3 = createMappedPoint((GPoint)sourceLine.getParent(2), withTraces);
        boolean revers = ((GArc)sourceLine).getReversed() 
          ^ fLastMapping.isReversing();
        mc = drawing.insertGO(new GArc(drawing, 
          p2, p1, p3, 
          revers, true));
      } else {
        mc = new GMappedCircle(drawing, sourceLine, 
            fLastMapping, true);
        mc = drawing.insertGO(mc);
      }
    } else if (fLastMapping.getMapType() == GMapping.mapInversion) {
      mc = drawing.insertGO(new GMappedCircle(drawing, sourceLine, 
        fLastMapping, true));
    } else {
      mc = drawing.insertGO(new GMappedCircle(drawing, sourceLine, 
        fLastMapping, true));
    }
    mc.setVisible(true);    
  }
  
  /**
   * Works only for mapping types below mapInversion; otherwise an error names the object. A plain
   * GPolygon maps each vertex, appends the first image again to close the ring and joins
   * consecutive entries. For a triangle the list is P0, P1, P2, P0, giving sides P0P1, P1P2 and
   * P2P0. The new polygon gets an area when the source is filled. Any other polygon is cast to
   * GRegPoly and becomes a GMappedRegPoly with its own vertices and sides.
   */
  private void createMappedPolygon(GPolygon sourceLine, boolean withTraces ) {
    if (fLastMapping.getMapType() < GMapping.mapInversion) {
      if (sourceLine.getClass() == GPolygon.class) {
        int cnt = sourceLine.getParentCount();
        InpItemList mpList = new InpItemList();
        for (int i=0; i<cnt; i++) {
          GPoint mp = createMappedPoint((GPoint)sourceLine.getParent(i), withTraces);
          mpList.add(new InpItem(0, mp));      
        }
        mpList.add(mpList.get(0));
        for (int i=1; i<=cnt; i++) {
          drawing.insertGO(new GSegment(drawing, mpList.get(i-1).go, mpList.get(i).go, true));
        }
        GPolygon newpoly = (GPolygon)drawing.insertGO(new GPolygon(drawing, mpList));
        if (sourceLine.isFilled()) {
          drawing.insertGO(new GArea(drawing, newpoly, true));
        }
      } else {
        int cnt = ((GRegPoly)sourceLine).getVCount();
        GMappedRegPoly newpoly = new GMappedRegPoly(drawing, 
          (GRegPoly)sourceLine, fLastMapping);
        drawing.insertGO(newpoly);
        if (sourceLine.isFilled()) {
          drawing.insertGO(new GArea(drawing, newpoly, true));
        }
        for (int i=0; i<cnt; i++) {
          GVertex vp = new GVertex(drawing, newpoly, i, true);
          drawing.insertGO(vp);
        }
        // i % cnt wraps the last side back to child 0: with cnt = 5, i = 5 joins children 4 and 0.
        for (int i=1; i<=cnt; i++) {
          drawing.insertGO(new GSegment(drawing, newpoly.getChild(i-1), newpoly.getChild(i%cnt), true));
        }
        // Traces are dotted segments joining each source child to the image child with the same
        // index.
        if (withTraces) {
          for (int i=0; i<cnt; i++) {
            GSegment ns = new GSegment(drawing, sourceLine.getChild(i), newpoly.getChild(i), true);
            ns.setLineStyle(Appearance.lsDotted);
            drawing.insertGO(ns);
          }
        }
      }
    } else {
      JOptionPane.showMessageDialog(mainWindow,
          "Das Objekt '" + sourceLine.getName() + "' \n"
            +   "kann nicht mit einer Inversion am Kreis abgebildet werden.", 
          "Fehler", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * An area with a single parent is mapped through that boundary: a GPolygon through
   * createMappedPolygon, a GCircle through createMappedCircle. Any other boundary produces
   * nothing, and areas with more parents are reported as not mappable.
   */
  private void createMappedArea(GArea source, boolean withTraces) {
    if (source.getParentCount() == 1) {
      GLineObj edge = (GLineObj)source.getParent(0);
      if (edge instanceof GPolygon)
      {
        createMappedPolygon((GPolygon)edge, withTraces);
      }
      else  if (edge instanceof GCircle)
      {
        createMappedCircle((GCircle)edge, withTraces);
      }
        
    } else {
      JOptionPane.showMessageDialog(mainWindow,
          "Das Objekt '" + source.getName() + "' kann nicht abgebildet werden.",
          "Fehler", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  private void createMappedCurve(GCurve sourceLine, boolean withTraces) {
    // curves are not mapped
  }
  
  /**
   * A new mapping is fetched only for types from mapReflectionLine to mapSimilarity or for
   * mapInversion; any other type keeps fLastMapping. The object is then sent to the create* helper
   * for the first mask it passes, checked in the order 2, 32, 4096, 131072, 1048576, 40960. An
   * object that passes none is reported as not mappable, and with no mapping at all nothing
   * happens.
   */
  private void makeMappedObj(int map_Type, GeoObj oriObj, GeoObj mapDefObj1, GeoObj mapDefObj2, boolean withTraces) {
    if (map_Type >= GMapping.mapReflectionLine  && map_Type <= GMapping.mapSimilarity || map_Type == GMapping.mapInversion) {
      fLastMapping = getMappingWith(map_Type, mapDefObj1, mapDefObj2);
    }
    if (fLastMapping != null) {
      if (oriObj.isCompatibleTo(2)) {
        createMappedPoint((GPoint)oriObj, withTraces);
      } else
      if (oriObj.isCompatibleTo(32)) {
        createMappedStraightLine((GLine)oriObj, withTraces);
      } else
      if (oriObj.isCompatibleTo(4096)) {
        createMappedCircle((GCircle)oriObj, withTraces);
      } else 
      if (oriObj.isCompatibleTo(131072)) {
        createMappedPolygon((GPolygon)oriObj, withTraces);
      } else     
      if (oriObj.isCompatibleTo(1048576)) { 
        createMappedArea((GArea)oriObj, withTraces);
      } else     
      if (oriObj.isCompatibleTo(40960)) { 
        createMappedCurve((GCurve)oriObj, withTraces);
      } else  { 
        JOptionPane.showMessageDialog(mainWindow,
            "Das Objekt '" + oriObj.getName() + "' kann nicht abgebildet werden.",
            "Fehler", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Must run before any mouse event: it sets the canvas the handlers use and builds the cursors
   * they switch between.
   */
  public void registerCursorsAndCanvas(CoordsCanvas coca) {
    this.canvas = coca;
    initCursors();    
  }
  
  public Cursor getPfeilCursor() {
    return pfeilCursor;
  }
  
  public void registerObjList(GeoObjList objList)
  {
    this.drawing = objList;
  }
  
  private Cursor pfeilCursor = null;
  private Cursor handCursor = null;
  private Cursor kreuzCursor = null;
  private Cursor kreukreiCursor = null;
  private Cursor zangeCursor = null;

  /**
   * Loads the cursor image from graphics/cursors on the class path of CoordsCanvas and makes a
   * custom cursor whose hot spot is the pixel that counts as the pointer position.
   */
  private Cursor createMyCustomCursor(Point hotspot, String picfile, String cname) {
    ImageIcon img = new ImageIcon(
       CoordsCanvas.class.getClassLoader().
          getResource("graphics/cursors/" + picfile));
    Image curpic = img.getImage();
    Toolkit tk = Toolkit.getDefaultToolkit();
    return tk.createCustomCursor(
          curpic, 
          hotspot, 
          cname);
  }
  
  /**
   * All five cursors are made together here; until this runs, every cursor field is null.
   */
  private void initCursors() {
      handCursor = createMyCustomCursor(new Point(10, 2), "hand.png", "handCursor");
      zangeCursor = createMyCustomCursor(new Point(2, 15), "zange.png", "zangeCursor"); 
      kreuzCursor = createMyCustomCursor(new Point(15, 15), "kreuz.png", "kreuzCursor"); 
      kreukreiCursor = createMyCustomCursor(new Point(15, 15), "kreukrei.png", "kreukreiCursor"); 
      pfeilCursor = createMyCustomCursor(new Point(2, 0), "pfeil.png", "pfeilCursor"); 
  }
}
