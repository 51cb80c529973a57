/**
 * Node of an expression tree. The type field decides which data counts: OP uses op with the left
 * and right children, VALUE uses value, and CELL uses row and column. A new node is VALUE 0 with
 * row and column -1. The copy constructor shares the old node's children. print dumps the tree to
 * standard output, adding three spaces of indent per level, and shows a cell as a column letter
 * plus a 1-based row, so column 2, row 4 prints as C5.
 */
class Node
{
 public final static int OP    = 0;
 public final static int VALUE = 1;
 public final static int CELL  = 2;

 float value;
 char  op;
 int   row;
 int   column;
 int   type;
 Node  left;
 Node  right;

 public Node()
   {
     left   = null;
     right  = null;
     value  = 0.0F;
     row    = -1;
     column = -1;
     op     = 0;
     type   = Node.VALUE;
   }

 public Node(Node old)
   {
     left   = old.left;
     right  = old.right;
     value  = old.value;
     row    = old.row;
     column = old.column;
     op     = old.op;
     type   = old.type;
   }

 public void indent(int amount)
   {
     for (int i=0;i<amount;i++)
     System.out.print(" ");
   }

 public void print(int indent)
   {
     char cel[] = new char[1];
     indent(indent);

     System.out.println("NODE type="+type);
     indent(indent);

     switch (type)
       {
       case Node.OP :
         System.out.println(" op=" + op);
         left.print(indent+3);
         right.print(indent+3);
         break;
       case Node.CELL :
         cel[0] = 'A';
         cel[0] += column;
         System.out.println(" cell=" + (new String(cel)) + (row+1) );
         break;
       case Node.VALUE:
         System.out.println(" value=" + value );
         break;
       }
   }
}
