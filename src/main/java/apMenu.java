/*
 * Draws a vertical or horizontal menu of text items into an offscreen image and opens an item's
 * link when it is clicked. When the pointer enters an item, the item jumps to its highlight
 * colors. When the pointer leaves, the item fades back through stepped colors. init reads the
 * applet parameters, lays out a rectangle for each item and precomputes two color tables. The
 * synchronized mouse handlers only set the per-item state codes. The thread started by start calls
 * updateItem for every item every delay milliseconds, redraws the offscreen image from state and
 * fstate, and then repaints it.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.StringTokenizer;

public class apMenu extends Applet implements Runnable {
    /**
     * run loops only while this field still refers to its own thread, so stop clears it and start
     * replaces it to end an earlier loop.
     */
    volatile Thread theThread;
    int Width, Height;
    Image offimage;
    Graphics offg;
    /**
     * hItem is each item's height, fY is the text baseline inside an item, and itmp accumulates
     * text widths in horizontal layout.
     */
    int nItem, hItem, itmp=0, fY;
    String text[], target[], stmp;
    URL link[];
    /**
     * state codes are 0 idle or fading out, 1 just entered, 2 held at highlight, and 3 clicked.
     * fstate indexes the fade tables and is -1 once no fade step remains.
     */
    int xi[], yi[], wi[], fxi, bFade[], fFade[], state[], fstate[];
    /**
     * The first three of each group are start components, and the names ending in f are per-step
     * increments toward the highlight color.
     */
    int rb, gb, bb, rbf, gbf, bbf, rf, gf, bf, rff, gff, bff;
    int delay=20, nSteps=30;
    boolean bHoriz=false;
    int cBack = 0xCAFEBA, cSel = 0x157001, 
        cFont = 0x004000, cFSel = 0xFFFFFF;
    String  sFontFace="Helvetica";
    int fSize = 14, fStyle = Font.PLAIN; 
    String sMenuItems="{apMenu,http://applets.example,_blank}";    

    /**
     * Returns the first item whose right and bottom edges reach the point. For a vertical menu
     * with Height 100 and 4 items, ym=60 skips bottoms 25 and 50 and returns item 2.
     */
    public int find(int xm, int ym) {
        int i;
        if ( (ym>Height) || (xm>Width) ) return(-1);
        for (i=0; i<nItem; i++)
            if ((xm <= xi[i]+wi[i]) && (ym <= yi[i]+hItem)) return i;
        return(-1);
    }

    public void init() {
        Width = getSize().width;
        Height = getSize().height;

        if ((stmp=getParameter("fadeDelay"))!=null)
            delay = Integer.parseInt(stmp);
        //put a min value on the fade delay
        if (delay<5) delay=5;
        if ((stmp=getParameter("fadeSteps"))!=null)
            nSteps = Integer.parseInt(stmp);
        // At least one step, which also keeps the per-step divisions below from dividing by zero.
        if (nSteps<1) nSteps=1;

        // Colors are plain hex RGB digits without a prefix.
        if ((stmp=getParameter("backColor"))!=null)
            cBack = Integer.parseInt(stmp, 16);
        if ((stmp=getParameter("backHighColor"))!=null)
            cSel = Integer.parseInt(stmp, 16);
        if ((stmp=getParameter("fontColor"))!=null)
            cFont = Integer.parseInt(stmp, 16);
        if ((stmp=getParameter("fontHighColor"))!=null)
            cFSel = Integer.parseInt(stmp, 16);

        if (((stmp=getParameter("isHorizontal"))!=null)
            && (stmp.equalsIgnoreCase("true")) )
            bHoriz=true;
        // Expects face,size,style, with style given as the numeric Font style value.
        if ((stmp=getParameter("font"))!=null) {
            StringTokenizer st =
                 new StringTokenizer(stmp, ",");
            sFontFace = st.nextToken();
            fSize = Integer.parseInt(st.nextToken());
            fStyle = Integer.parseInt(st.nextToken());
        }

        if ((stmp=getParameter("menuItems"))==null) stmp=sMenuItems;
        // Each item is written as {text,link,target and the items are split on the closing brace.
        // substring(1) then drops the opening brace.
        StringTokenizer st = new StringTokenizer(stmp, "}");

        nItem = st.countTokens();
        if (!bHoriz)
            hItem = Height/nItem;
        else
            hItem = Height;
        state = new int[nItem];
        fstate = new int[nItem];
        xi = new int[nItem];
        yi = new int[nItem];
        wi = new int[nItem];
        text = new String[nItem];
        link = new URL[nItem];
        target = new String[nItem];
        
        for(int i=0; i<nItem; i++) {
            StringTokenizer st2 =
                new StringTokenizer( st.nextToken().trim().substring(1), "," );
            text[i] = new String( st2.nextToken() );
            // The link is resolved against the code base. If it fails, link[i] stays null, and a
            // click then only redraws the item.
            try {
                link[i] = new URL(getCodeBase(), st2.nextToken() );
            }
            catch (Exception e) { }
            target[i] = new String( st2.nextToken() );
            //major diff between horizontal and vertical menu
            if (!bHoriz) {
                xi[i] = 0;
                yi[i] = i*hItem;
                wi[i] = Width;
                // Vertical items indent their text by half the font size.
                fxi = fSize/2;
            }
        }

        rb = (cBack&0xFF0000 )>>16;
        gb = (cBack&0xFF00 )>>8;
        bb = (cBack&0xFF );

        // Integer division truncates the step. For example, red going from 0 to 255 over 30 steps
        // moves 8 per step, so the last table entry holds 240.
        rbf = (((cSel&0xFF0000 )>>16)-rb)/nSteps;
        gbf = (((cSel&0xFF00 )>>8)-gb)/nSteps;
        bbf = ((cSel&0xFF )-bb)/nSteps;

        rf = (cFont&0xFF0000 )>>16;
        gf = (cFont&0xFF00 )>>8;
        bf = (cFont&0xFF );
        rff = (((cFSel&0xFF0000 )>>16)-rf)/nSteps;
        gff = (((cFSel&0xFF00 )>>8)-gf)/nSteps;
        bff = ((cFSel&0xFF )-bf)/nSteps;

        bFade = new int[nSteps+1];
        fFade = new int[nSteps+1];
        // Entry i is start plus i steps, limited to 0xFF by toFF. Index 0 is the normal color and
        // index nSteps is the highlight.
        for (int i=0; i<nSteps+1; i++) {
            bFade[i] =
              (toFF(rb+i*rbf) <<16)+
              (toFF(gb+i*gbf)<<8)+
               toFF(bb+i*bbf);
            fFade[i] =
              (toFF(rf+i*rff) <<16)+
              (toFF(gf+i*gff)<<8)+
               toFF(bf+i*bff);
        }

        offimage = createImage(Width, Height);
        offg = offimage.getGraphics();
        offg.setColor(new Color(cBack));
        offg.fillRect(0, 0, Width, Height);
        offg.setFont(new Font(sFontFace, fStyle, fSize));
        // With hItem 25 and fSize 14, the baseline is 12+7-2=17.
        fY = hItem/2+fSize/2-2;

        //getting w and x positions for every item, 
        //if is horizontal
        if (bHoriz) {
            // Horizontal layout splits the leftover width evenly as padding on both sides of each
            // text. With Width 300 and text widths 50, 60 and 70, the padding is (120/3)/2=20,
            // which gives widths 90, 100 and 110 at x positions 0, 90 and 190.
            for (int i=0; i<nItem; i++) {
                wi[i] = offg.getFontMetrics().stringWidth( text[i] );
                itmp+=wi[i];
            }
            fxi = ((Width-itmp)/nItem)/2;
            xi[0] = 0;
            for (int i=0; i<nItem; i++) {
                wi[i] += fxi*2;
                if (i>0)
                    xi[i]=xi[i-1]+wi[i-1];
                yi[i]=0;
            }
            // The last item is stretched to the right edge so that rounding leftovers are still
            // covered.
            wi[nItem-1]=Width-xi[nItem-1];
        }
    }
    
    public synchronized boolean mouseDown(Event evt, int x, int y) {
        int where = find(x, y);
        if (where==-1) return(true);
        // The click is carried out on the next animation tick, not here.
        state[where]=3; 
	return true;
    }

    public synchronized boolean mouseExit(Event e, int x, int y) {
        reState(-1);
        return(true);
    }

    public synchronized boolean mouseMove(Event evt, int x, int y) {
        int where = find(x, y);
        if (where==-1) { reState(-1); return(true); }
        // Only an idle item starts a highlight, so moving within a highlighted item does not
        // restart it. reState lets the other items fade out from their current fstate.
        if (state[where]==0) {
            reState(where);
            //putting setting up flags for fade-in
            state[where]=1;
            // The later fade-out begins at the full highlight entry.
            fstate[where]=nSteps;
        }
	return true;
    }

    public void paint(Graphics g) {
        g.drawImage(offimage, 0, 0, this);
    }

    //meant to reset potentially high-lighted items
    public void reState(int except) {
        for (int i=0; i<nItem; i++) {
            if (i!=except) state[i]=0;
        }
    }

    public void run() {
        while (theThread == Thread.currentThread()) {
            for (int i=0; i<nItem; i++)
                updateItem(i);
            repaint();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                System.out.println(e);
                theThread = null;
            }
        }
    }

    public void start() {
        theThread = null;
        theThread = new Thread(this);
        theThread.start();
    }

    public void stop() {
        theThread = null;
    }

    //to FF, for max color
    int toFF(int ci) {
        if (ci>0xFF) return(0xFF);
        else return(ci);
    }
    /**
     * The offscreen image covers the whole area, so painting it directly replaces the default
     * clear of the background.
     */
    public void update(Graphics g) {
        paint(g);
    }

    //update the item graphics
    public void updateItem(int i) {
        switch (state[i]) {
            //item unchanged, needs fade out
            case 0: if (fstate[i] != -1) {
                // Each tick draws one table entry and steps fstate down, going from nSteps to 0
                // and then stopping at -1.
                offg.setColor(new Color(bFade[fstate[i]]));
                offg.fillRect(xi[i], yi[i], wi[i], hItem);
                offg.setColor(new Color(fFade[fstate[i]]));
                offg.drawString(text[i], xi[i]+fxi, yi[i]+fY);
                fstate[i]--;
            }
            break;
            
            //is highlighted, and needs brining to max
            case 1: 
                //item is at the end of fade, paint it!
                offg.setColor(new Color(bFade[nSteps]));
                offg.fillRect(xi[i], yi[i], wi[i], hItem);
                offg.setColor(new Color(fFade[nSteps]));
                offg.drawString(text[i], xi[i]+fxi, yi[i]+fY);
                // Locks against the mouse handlers, which may change state while painting.
                synchronized (this) {
                    // A click or move that came in while painting is left for the next step.
                    if (state[i]!=1) break;
                    // State 2 means the item is left untouched until the mouse changes it.
                    reState(i);
                    state[i]=2;
                }
                showStatus(text[i].trim());
            break;
            
            //leave item alone, it is at max
            case 2: break;
            
            //a click event, click animation stuff goes here
            case 3: 
                // Outlines the text with one-pixel offsets in the background color, then draws it
                // in the normal font color as click feedback.
                offg.setColor(new Color(cBack));
                offg.drawString(text[i], xi[i]+fxi+1, yi[i]+fY);
                offg.drawString(text[i], xi[i]+fxi-1, yi[i]+fY);
                offg.drawString(text[i], xi[i]+fxi, yi[i]+fY+1);
                offg.drawString(text[i], xi[i]+fxi, yi[i]+fY-1);
                offg.setColor(new Color(cFont));
                offg.drawString(text[i], xi[i]+fxi, yi[i]+fY);
                repaint();
                //return back to normal
                reState(i);
                state[i]=2; 
                if (link[i]!=null)
                    getAppletContext().showDocument(link[i],target[i]);
            break;
        }
    }

}
