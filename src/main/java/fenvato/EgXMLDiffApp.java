package fenvato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BoundedRangeModel;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Applet showing two XML documents side by side, coloured by an edit script: deletions in the old
 * tree, and inserts, moves, copies and updates in the new one.
 */
public class EgXMLDiffApp extends JApplet {
  JLabel statusLabel;
  JPanel contentPane = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPane2 = new JSplitPane();
  JList jListOld = new JList();
  JSplitPane jSplitPane1 = new JSplitPane();
  JList jListEdits = new JList();
  JList jListNew = new JList();
  JScrollPane jScrollPane3 = new JScrollPane();
  
  /**
   * The four applet parameters name the old, new and edit documents and the base passed to the
   * parser; an absent parameter arrives as null.
   */
  public void init() {
  	this.createGUI(getParameter("oldFile"),getParameter("newFile"),getParameter("editFile"),getParameter("theURL"));
  }
  final int TILE_SIZE  = 50;
  final int TILE_COUNT = 100;
  final int visibleTiles = 10;
  private NodeFactory theNodeFactory = new NodeFactory(){
						  public Node makeNode(XMLNode content){ return new Node(content);}
					       };
   private void createGUI(String oldFileString,String newFileString,String editFileString,String theURL){
        
        String oldFile = oldFileString;
        String newFile = newFileString;
        String editFile = editFileString;
         Node oldNode = null;
         Node newNode = null;
         Node editNode = null;
         try{
         XMLParser xmlContent = new XMLParser();

         oldNode = xmlContent.parse(oldFile,theNodeFactory,theURL);
         newNode = xmlContent.parse(newFile,theNodeFactory,theURL);
         editNode = xmlContent.parse(editFile,theNodeFactory,theURL);
         
         } catch (Exception ex){
         	ex.printStackTrace();
         }
         // Deletes are resolved against the old tree through each edit's "src" path, and every
         // other operation against the new tree through "path". The renderer reads the resulting
         // op and updated fields whenever a cell is painted.
         markDeletions(oldNode,editNode);
         markOthers(newNode,editNode);
         // Each list starts at the first child of the parsed root, not at the root itself.
         addList(oldNode.getChild(0),newNode.getChild(0),editNode);
        addScrollsAndPanes();
   }
   /**
    * Edits are the children of the edit document's first child. A failing path skips only that
    * edit, and the rest are still applied. The literal string "null" counts as no path.
    */
   void markOthers(Node oldNode,Node editNode){
   	Node edit = editNode.getChild(0);
        Node oldChild;
        for(int i = 0; i < edit.getChildCount();i++){
          XMLElementNode currNodeContent = ((XMLElementNode) edit.getChild(i).getContent());
          String curElemName = null;
          if("delete".equals(currNodeContent.getQName()))
            {
            	continue;
            }
            try{
          if((currNodeContent.getAttributes().getValue("path")!= null) &&(!"null".equals(currNodeContent.getAttributes().getValue("path")))){
              // followPath passes on only the marks already set along the way. The mark set below
              // on the target reaches its children only through the move loop or a later walk
              // through this node.
              oldChild = followPath((oldNode),currNodeContent.getAttributes().getValue("path"));
              curElemName = currNodeContent.getAttributes().getValue("path");
            if("update".equals(currNodeContent.getQName())){
               oldChild.updated = true;
            }else{
            if("insert".equals(currNodeContent.getQName())){
               oldChild.op=2; // inserted
            } else 
            if("move".equals(currNodeContent.getQName())){
               oldChild.op=3; // moved
               XMLElementNode moveNodeContent = null;
               if(oldChild.getContent() instanceof XMLElementNode)
                 moveNodeContent = ((XMLElementNode) oldChild.getContent());
               else continue;
              // A moved element also marks its direct children whose name contains "/", so its
              // closing element is drawn in the same colour.
              for(int k = 0;k < oldChild.getChildCount();k++){
                 Node grandChild = oldChild.getChild(k);
                   if(oldChild.op == 3){
                    if ((grandChild.getContent() instanceof XMLElementNode)){
                    if(((XMLElementNode)grandChild.getContent()).getQName().indexOf("/")>-1){
                     grandChild.op=3;
                    }
                    }
                   }
              }
            } else 
            if("copy".equals(currNodeContent.getQName())){
                oldChild.op=4; // copied
            }
            }
            }
            }catch(Exception ex){ex.printStackTrace();}
       }
   }
  /**
   * First collect every node that is the source of an edit other than delete or insert, then mark
   * deleted subtrees with op 1. Collecting must finish before marking, so a source is spared
   * whether its edit comes before or after the delete.
   */
  void markDeletions(Node oldNode,Node editNode){
      Set sourcesTouched = new HashSet();
      Node edit = editNode.getChild(0);
      Node oldChild;
      for(int i = 0; i < edit.getChildCount();i++){
          XMLElementNode currNodeContent = ((XMLElementNode) edit.getChild(i).getContent());
          if("delete".equals(currNodeContent.getQName()))
            	continue;
          if("insert".equals(currNodeContent.getQName()))
            	continue;
          try{
            
          if((currNodeContent.getAttributes().getValue("src")!= null) &&(!"null".equals(currNodeContent.getAttributes().getValue("src")))){
              oldChild = followPath((oldNode),currNodeContent.getAttributes().getValue("src"));
              sourcesTouched.add(oldChild);
          }
          }catch(Exception ex){ex.printStackTrace();}
       }
      
      // mark each deleted subtree, sparing nodes that are sources of other edits
      for(int i = 0; i < edit.getChildCount();i++){
          XMLElementNode currNodeContent = ((XMLElementNode) edit.getChild(i).getContent());
          if("delete".equals(currNodeContent.getQName())){
            try{
                oldChild = followPath((oldNode),currNodeContent.getAttributes().getValue("src"));
                markAffected(oldChild,sourcesTouched,1);
            }catch(Exception ex){ex.printStackTrace();}
            }
       }
   }
   /**
    * Drops two leading characters, and followPath skips one more, so three characters precede the
    * first index.
    */
   public static Node followPath2(Node currNode, String last) {
        return (Node)followPath(currNode, last.substring(2));
    }
   /**
    * A path is child indices joined by single separators, and its first character is skipped:
    * "/0/2" selects child 0, then that child's child 2. An empty path returns the start node, and
    * a null path returns null. Walking also copies each visited node's op 2, 3 or 4, or its
    * updated flag, to direct children whose element name contains "/". Op 3 goes one level
    * further.
    */
   public static Node followPath(Node currNode, String last) {
        int num = 0; //current number
        int i=1; //leading '/'
        String dbgStr ="";
        if(last==null)
        {
            return null;
        }
        if(last.length() < 1)
        {
            return currNode;
        }
        while(i<last.length()){
            // Digits accumulate in base ten: "/12" selects child 12.
            for(num=0; (i<last.length()) && Character.isDigit(last.charAt(i)); i++){
               num = num*10+(last.charAt(i) - '0');
            }
            i++; //Eat the '/'
            // Two separators in a row read no digits and select child 0.
            currNode = (Node)currNode.getChild(num);
            if(currNode.getContent() instanceof XMLElementNode){
               dbgStr = ((XMLElementNode)currNode.getContent()).getQName();
               for(int j=0;j < currNode.getChildCount();j++){
                 Node grandChild = currNode.getChild(j);
                   if(currNode.op == 2){
                    if ((grandChild.getContent() instanceof XMLElementNode)){
                    if(((XMLElementNode)grandChild.getContent()).getQName().indexOf("/")>-1){
                     grandChild.op=2;
                    }
                    }
                   }
                   else if(currNode.op == 3){
                    if ((grandChild.getContent() instanceof XMLElementNode)){
                    if(((XMLElementNode)grandChild.getContent()).getQName().indexOf("/")>-1){
                     grandChild.op=3;
                    }
                    }
                   } 
                   else if(currNode.op == 4){
                    if ((grandChild.getContent() instanceof XMLElementNode)){
                    if(((XMLElementNode)grandChild.getContent()).getQName().indexOf("/")>-1){
                     grandChild.op=4;
                    }
                    }
                   }
                
                   else if(currNode.updated){
                    if ((grandChild.getContent() instanceof XMLElementNode)){
                    if(((XMLElementNode)grandChild.getContent()).getQName().indexOf("/")>-1){
                     grandChild.updated=true;
                    }
                    }
                   }
                   if(grandChild.op == 3){
                    for(int gc = 0;gc<grandChild.getChildCount();gc++){
                       Node greatGranChild = grandChild.getChild(gc);
                       if(greatGranChild.getContent() instanceof XMLElementNode){
                           if(((XMLElementNode)greatGranChild.getContent()).getQName().indexOf("/")>-1){
                           greatGranChild.op=3;
                       }
                    }
                  }
                }
              if(grandChild.getContent() instanceof XMLElementNode){
                     dbgStr = ((XMLElementNode)grandChild.getContent()).getQName();
              }
            }
            }else dbgStr =((XMLTextNode)currNode.getContent()).toString();
        }
        return currNode;
    }
/**
 * Marks the node itself unconditionally. It recurses into every child except members of
 * beenTouched, whose whole subtrees keep their own marks.
 */
private void markAffected(Node deleteNode,Set beenTouched,int mark){
    
    deleteNode.op=mark;
    int i=0;
    
    for(i=0;i < deleteNode.getChildCount();i++){
        Node child = deleteNode.getChild(i);
        if(!beenTouched.contains(child))
            markAffected((Node)child,beenTouched, mark);
    }
}
  public void addScrollsAndPanes(){
    
    JScrollPane newFilePane = new JScrollPane(jListNew,
                                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    JScrollPane oldFilePane = new JScrollPane(jListOld,
                                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jSplitPane1.setLeftComponent(oldFilePane);
    jSplitPane1.setRightComponent(newFilePane);
    // Both horizontal bars share one model, so they scroll together with no listener.
    newFilePane.getHorizontalScrollBar().setModel(oldFilePane.getHorizontalScrollBar().getModel());

    final JScrollBar oldBar = oldFilePane.getVerticalScrollBar();
    final JScrollBar newBar = newFilePane.getVerticalScrollBar();
    
    oldBar.addAdjustmentListener(new AdjustmentListener(){
      public void adjustmentValueChanged(AdjustmentEvent event) {
	// Only drags are mirrored. setValue on the other bar fires a non-adjusting event there, which
	// returns at once, so the two listeners never feed each other.
	if(!event.getValueIsAdjusting()) return;
	final BoundedRangeModel oldModel = oldBar.getModel();
	final BoundedRangeModel newModel = newBar.getModel();
	final int oldMax = 	oldBar.getMaximum()-	oldBar.getMinimum()-	oldModel.getExtent();
	final int newMax = 	newBar.getMaximum()-	newBar.getMinimum()-newModel.getExtent();
	// Maps by fraction of the scrollable range: value 250 of range 1000, with a new range of 400,
	// gives 100. A zero range makes the division NaN or infinite. The cast then yields 0 or
	// Integer.MAX_VALUE, which the model clamps.
	final int newScrollPosition = (int) (	((float) oldBar.getValue() /(float) oldMax)* (newMax));
	newBar.setValue(newScrollPosition);
      }
    });

    newBar.addAdjustmentListener(new AdjustmentListener(){
      public void adjustmentValueChanged(AdjustmentEvent event) {
	if(!event.getValueIsAdjusting()) return;
	final BoundedRangeModel oldModel = oldBar.getModel();
	final BoundedRangeModel newModel = newBar.getModel();
	final int oldMax = 	oldBar.getMaximum()-	oldBar.getMinimum()-	oldModel.getExtent();
	final int newMax = 	newBar.getMaximum()-	newBar.getMinimum()-newModel.getExtent();
	final int oldScrollPosition = (int) (	((float) newBar.getValue() /(float) newMax)* (oldMax));
	oldBar.setValue(oldScrollPosition);
      }});

    // A wheel scroll moves a bar without valueIsAdjusting, which the listeners ignore, so the
    // panes would drift apart.
    oldFilePane.setWheelScrollingEnabled(false);
    newFilePane.setWheelScrollingEnabled(false);

    jListOld.addMouseListener(new MouseAdapter(){
        public void mouseClicked(MouseEvent event) {
          jListOld_mouseClicked(event);
        }
    });
    jListNew.addMouseListener(new MouseAdapter(){
        public void mouseClicked(MouseEvent event) {
          jListNew_mouseClicked(event);
        }
    });
	   
    // Divider sits 500 pixels from the left.
    jSplitPane1.setDividerLocation(500);
    
    setContentPane(jSplitPane1);
  }
  public void addList(Node oldRoot,Node newRoot,Node editNode){
    NodeListModel oldListModel = new NodeListModel(oldRoot);
    buildList(oldListModel,oldRoot);
    jListOld.setModel(oldListModel);
    jListOld.setCellRenderer(new MyCellRenderer());
    NodeListModel newListModel = new NodeListModel(newRoot);
    buildList(newListModel,newRoot);    
    jListNew.setModel(newListModel);
    jListNew.setCellRenderer(new MyCellRenderer());
  }
  /**
   * Adds nodes in pre-order: the node, then each child's subtree. Children of a closed node are
   * left out, which is how collapsing hides a subtree.
   */
  private void buildList(NodeListModel model,Node node){
    model.add(node);
    ArrayList alocalArrayElems = new ArrayList();
    alocalArrayElems.add(node);

    for(int i=0; !node.closed && i<node.getChildCount(); i++){
      Object nodeContent = node.getChild(i).getContent();
      if(nodeContent instanceof XMLElementNode){
      XMLElementNode currNodeContent = ((XMLElementNode) nodeContent);
    }
      
      if(((Node)node.getChild(0)).getContent() instanceof XMLElementNode){
      XMLElementNode currNodeContent = ((XMLElementNode) nodeContent);
        alocalArrayElems.add(node.getChild(i));
        Node foo = (Node)alocalArrayElems.get(1);
      }
    
    buildList(model,node.getChild(i));
    }
  }

  /**
   * A flat, pre-ordered view of the tree. add fires no change events, so it should only fill a
   * model before the model is installed on a list. The root is kept so expandNode can rebuild from
   * it.
   */
  class NodeListModel extends AbstractListModel {
    private Vector items = new Vector();
    private Node root = null;
    NodeListModel(Node oldRoot){ root =oldRoot;  }
    public Node getRoot()
    {
        return root;
    }
    public int getSize(){ return items.size();}
    public Object getElementAt(int i){ return (Object) items.elementAt(i);}
    public void clear(){ items.clear();}
    public void add(Node node)
    {
        items.add(node);
    }
  }
    
  /**
   * Builds a new HTML label per cell. Indentation is one &nbsp; per unit of depth times
   * DEPTH_DELTA, and the colour follows the node's op.
   */
  class MyCellRenderer extends JLabel implements javax.swing.ListCellRenderer {

    static final int DEPTH_DELTA = 6;
    static final int CHARS_PER_LINE = 30;
    static final int WIDTH_M = 12;
    static final int LEFT_MARGIN = 16;
    ArrayList stringBreakUp = new ArrayList();
    ArrayList brokenArr = new ArrayList();
    ArrayList forHighlightEnd = new ArrayList();
    private Object lines = null;
    private Object elementLines = null;
    private Node    node    = null;
    boolean  selected = false;
    boolean  hasFocus = false;
    Color  bg       = null;
    Color  fg       = null;
    int width = 0;
    int height = 0;
    private int  lineheight = 0;
    private int  lineCount = 0;
    private int elementLineCount=0;
    String name;
    public java.awt.Component getListCellRendererComponent(JList list,
  	  		Object value, int index, boolean isSelected, boolean cellHasFocus){
      
      JLabel aLabel = new JLabel();
      node = (Node) value;
      int depth = node.getDepth();
      int depthDelta = node.getDepth()*DEPTH_DELTA;
      String labeledDepth = "";
      selected = isSelected;
      hasFocus = cellHasFocus;
      name = "MyCell Renderer";
      String theRealString = "";
      
      /* 
       * Prefix shown in front of every element line.
       */
      String noWhiteSpaceString = "-";
      

      /*
       * NODE is a text node
       */
      if(node.getContent() instanceof XMLTextNode){
        XMLTextNode txtNodeContent = (XMLTextNode) node.getContent();
   theRealString = new String(
                	        txtNodeContent.getText(),
                	        0,txtNodeContent.getText().length);
        // 65 characters give three lines of 30, 30 and 5. An exact multiple such as 60 leaves an
        // empty last line.
        lineCount = (int) txtNodeContent.getText().length/CHARS_PER_LINE +1;
        int startingIndex = 0;
        lines = new String[lineCount];
        for(int x=0; x<lineCount-1; x++){
          ((String[]) lines) [x] = new String(
                	        txtNodeContent.getText(),
                	        startingIndex,CHARS_PER_LINE);
          startingIndex = startingIndex + CHARS_PER_LINE;
          
        }
        ((String[]) lines) [lineCount-1] = new String(
        		    txtNodeContent.getText(),
                	        startingIndex,
                	        txtNodeContent.getText().length-startingIndex);
      }
      else{
          
        lineCount = 1;
        StringBuffer line = new StringBuffer();
        XMLElementNode elemNodeContent = (XMLElementNode) node.getContent();
        // The label is rendered as HTML, so the bracket is written as an entity to stop it being
        // read as a tag.
        line.append("&lt;");

        /*
         * checks to see if this it's close element
         */
       
        line.append(elemNodeContent.getQName());

    	String element = elemNodeContent.getQName();
        if(element != null)
    		if("/".equalsIgnoreCase(element.substring(0,1)))
    		{
			// A name starting with "/" is indented one level less: depth 3 gives 18, then 12.
			depthDelta = -1*(DEPTH_DELTA - depthDelta);
	    
                for(int j=0;j<forHighlightEnd.size();j++)
                {
    
    	        element = ((XMLElementNode)((Node)forHighlightEnd.get(forHighlightEnd.size()-1)).getContent()).getQName();
    
                }
    	      }
    
    
        for(int i=0;i<elemNodeContent.getAttributes().getLength();i++){
                	        line.append(' ');
                    element = elemNodeContent.getAttributes().getQName(i);
                    line.append(elemNodeContent.getAttributes().getQName(i));
                	        line.append("=\"");
                    
                	        line.append(elemNodeContent.getAttributes().getValue(i));
                    theRealString=elemNodeContent.getAttributes().getValue(i);
                            
                	        line.append('"');
        }
        line.append('>');
        lines = line.toString();
      }
      lineheight = 15;
      
      /*
       * Handle long Lines requiring line Wraps to get all text inside the listCell.
       */
      if(node.getContent() instanceof XMLTextNode){
          // Text over 100 characters always splits into at least two pieces, so the first takes
          // the opening html tag and the last the closing one. Every piece repeats the
          // indentation.
          if(theRealString.length()>100){
            ArrayList stringBreakUp = breakString(theRealString,100);
            String theText = "";
            for(int f=0;f<stringBreakUp.size();f++){
              String theBrokenString = (String)stringBreakUp.get(f);
              String theHTMLSpace = "";
              for(int l=0;l<depthDelta;l++){
                   theHTMLSpace=theHTMLSpace+"&nbsp;";
              }
              theBrokenString = theHTMLSpace+"&nbsp;&nbsp;&nbsp;"+theBrokenString;
              if(f==0) theText = "<html>"+theBrokenString+"<br>";
              else if(f==stringBreakUp.size()-1) theText = theText + theBrokenString+"</html>";
              else theText = theText + theBrokenString+"<br>";
            }
            aLabel.setText(theText);
          }
          else{
            String theHTMLSpace = "";
          for(int l=0;l<depthDelta;l++){
              theHTMLSpace=theHTMLSpace+"&nbsp;";
          }
          theRealString = theHTMLSpace+"&nbsp;&nbsp;&nbsp;"+theRealString;
          aLabel.setText("<html>"+theRealString+"</html>");
          }
        }
      else{
        if(((String)lines).length()>100){
          ArrayList stringBreakUp = breakString((String)lines,100);
          String theText = "";
          for(int f=0;f<stringBreakUp.size();f++){
            String theBrokenString = (String)stringBreakUp.get(f);
            String theHTMLSpace = "";
            for(int l=0;l<depthDelta;l++){
                theHTMLSpace=theHTMLSpace+"&nbsp;";
            }
            theBrokenString = theHTMLSpace+theBrokenString;
            if(f==0){
      		// Here and below, a line containing "/" anywhere, in a closing name or an attribute
      		// value, gets "-" and two spaces. Any other line gets "-" followed by the depth
      		// number.
      		if(theBrokenString != null && theBrokenString.indexOf("/")>-1)
          		theText = "<html>"+noWhiteSpaceString+"&nbsp;&nbsp;"+theBrokenString+"<br>";
   	        else
          		theText = "<html>"+noWhiteSpaceString+depth+theBrokenString+"<br>";
            }
            else if(f==stringBreakUp.size()-1) theText = theText + theBrokenString+"</html>";
            else theText = theText + theBrokenString+"<br>";
          }
          aLabel.setText(theText);
        }
        else{
          String theHTMLSpace = "";
          String theText = "";
          for(int l=0;l<depthDelta;l++){
              theHTMLSpace=theHTMLSpace+"&nbsp;";
          }
          lines = theHTMLSpace+lines;
          
          theRealString = (String)lines;
    
          if(theRealString != null && theRealString.indexOf("/")>-1)
          	theText = "<html>"+noWhiteSpaceString+"&nbsp;&nbsp;"+(String)lines+"</html>";
          else
          	theText = "<html>"+noWhiteSpaceString+depth+(String)lines+"</html>";
          
          aLabel.setText(theText);
        }
      }
      aLabel.setVisible(true);
      aLabel.setOpaque(true);
      
      if(selected){
        aLabel.setBackground(list.getSelectionBackground());
        aLabel.setForeground(list.getSelectionForeground());
      }
      else{
        aLabel.setBackground(list.getBackground());
        aLabel.setForeground(list.getForeground());
      }
      // Op colours are applied after this, so ops 1 to 4 override the updated colour.
      if(node.updated)
        aLabel.setForeground(new Color(255,0,255)); 
      switch(node.op){
        case 1: // deleted
          aLabel.setForeground( Color.red);
          break;
        case 2: // inserted
	  	
          aLabel.setForeground( Color.green );
           if(node.getContent() instanceof XMLElementNode){
	     	     forHighlightEnd.add(node); 
          }
          break;
        case 3: // moved
          aLabel.setForeground( Color.blue );
          break;
        case 4: // copied
          aLabel.setForeground( Color.magenta ); 
          break;
      }
      aLabel.setLocation(0,0);
      aLabel.setHorizontalAlignment(SwingConstants.LEFT);
        /*
         * Determines how much space each cell needs
         */
      width = (node.getDepth()*DEPTH_DELTA+LEFT_MARGIN)+(WIDTH_M*CHARS_PER_LINE);
      height = lineCount * lineheight;
    return aLabel;
  }
  /**
   * Splits into pieces of at most chunckSize, which must be positive. If the string has a space,
   * each piece ends at its chunk's last space and the next piece starts at that space. The cut is
   * skipped when the chunk ends in a space or its only space is at index 0. The rest becomes one
   * trimmed final piece. Without spaces, 250 characters in chunks of 100 give 100, 100 and 50. The
   * final piece may be empty.
   */
  public java.util.ArrayList breakString(String theString,int chunckSize){
        ArrayList theHolder = new ArrayList();
        int theLength = theString.length();
        int stix = 0;
        int holderSize = 0;
        int indexFound = 0;
        int holderSizeOfStringWoutWhiteSpace = (int)theLength/chunckSize;
        if( theString.indexOf(" ")>-1){
        // break at the last space of each chunk where possible
        for(int l=0;l<holderSizeOfStringWoutWhiteSpace;l++){
            String newItmn = theString.substring(stix, stix+chunckSize);
            indexFound=-1;
            if(newItmn.charAt(newItmn.length()-1)==' ') {
                theHolder.add(newItmn.trim());
                stix=(stix+chunckSize);
            }else{
                indexFound=newItmn.lastIndexOf(" ");
                if( indexFound != 0 && indexFound != -1 ){
                    theHolder.add(newItmn.substring(0,indexFound));
                    stix=(stix+chunckSize)-newItmn.substring(indexFound).length();
                }else{
                    theHolder.add(newItmn.substring(0));
                    stix=(stix+chunckSize);
                }
            }
            // Cutting back to a space leaves more text, so one more pass is added while over a
            // full chunk remains after the planned last one.
            if((l == holderSizeOfStringWoutWhiteSpace-1) && (theLength-stix > chunckSize) ) {
                holderSizeOfStringWoutWhiteSpace++;
            }
        }
        theHolder.add(theString.substring(stix).trim());
        }
        else{
            for(int l=0;l<holderSizeOfStringWoutWhiteSpace;l++){
                theHolder.add(theString.substring(stix, stix+chunckSize))  ;
                stix=(stix+chunckSize);
        }
    theHolder.add(theString.substring(stix));
        }
    return theHolder;
  }
  }
  
  /**
   * Toggles closed on the clicked node, then rebuilds the whole list from the root, since only
   * buildList honours closed. Index -1, meaning no row at the point, skips the toggle but still
   * rebuilds. The old index is reselected, so after a collapse it may point at a different row.
   */
  private void expandNode(int selectedIndex, JList theList){
    int todo=selectedIndex;
    if(selectedIndex!=-1){
      ((Node)theList.getModel().getElementAt(selectedIndex)).closed =
      !((Node)theList.getModel().getElementAt(selectedIndex)).closed;
    }
      NodeListModel theRootNode = new NodeListModel(((NodeListModel)(theList.getModel())).getRoot());
      buildList(theRootNode,theRootNode.getRoot());
      theList.setModel(theRootNode);
      theList.setSelectedIndex(todo);
  }

   void jListOld_mouseClicked(MouseEvent event){
      // Only a double click toggles; single clicks just select.
      if(event.getClickCount()==2) expandNode(jListOld.locationToIndex(event.getPoint()),jListOld);
   }

   void jListNew_mouseClicked(MouseEvent event){
      if(event.getClickCount()==2) expandNode(jListNew.locationToIndex(event.getPoint()),jListNew);
   }

}
