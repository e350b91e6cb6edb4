/*
 * Turns a dialog screen's XML into a StatementSequence by acting as the event consumer for
 * XmlParser. Each opening or closing element arrives in entity, and a string state machine decides
 * what may come next. The expected nesting is screen, then control, then statement elements.
 * assign and conditional switch to an expression mode, in which term, not, func and operand
 * elements are inserted into an ExpressionTree as opcodes or values until the nesting depth
 * returns to zero. Statements are appended in document order, and a closing conditional pairs its
 * condition with what the sequence yields from pickLast. parserEnd rejects input whose screen
 * element was left open.
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.app.TalnolorContext;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Parser für XML-Template
 * Erzeugt darauf basierend eine StatementSequence
 */
public class DialogControlParser implements IXmlConsumer {

    private TalnolorContext context;
    /**
     * Built up across entity calls and returned by parseScreen.
     */
    StatementSequence statements;
    /**
     * Null before <screen> and after </screen>. Otherwise it holds "screen", "control", "_expr",
     * or the name of an open statement element whose closing tag must come next.
     */
    String state;
    /**
     * Target of expression inserts. It points at assignExpression or conditionalExpression while
     * state is "_expr", and is null otherwise.
     */
    ExpressionTree currentExpression;
    ExpressionTree assignExpression;
    ExpressionTree conditionalExpression;
    /**
     * Condition expressions of the enclosing, still open <conditional> elements.
     */
    Stack<ExpressionTree> conditionalStack = new Stack<ExpressionTree>();
    /**
     * Number of open expression elements inside the current assign or conditional. Dropping back
     * to zero ends expression mode.
     */
    int expressionDepth;
    /**
     * Attributes of the most recently opened assign or conditional, kept so the handler for its
     * closing tag can read them.
     */
    @SuppressWarnings("rawtypes")
    Hashtable attributes;

    /**
     * Statische Methode, die einen Parser erzeugt und die fertig geparste
     * StatementSequence zurückgibt
     * 
     * @param context
     * @param screenName
     * @return StatementSequence
     */
    public static StatementSequence parse(TalnolorContext context, String screenName) {
        // A fresh parser per call, since state and statements belong to the instance.
        DialogControlParser dcp = new DialogControlParser(context);
        return dcp.parseScreen(screenName);
    }

    DialogControlParser(TalnolorContext context) {
        this.context = context;
        state = null;
        statements = new StatementSequence(context);
    }

    /**
     * Startet den Parse-Prozess
     * 
     * @param screenName
     * @return StatementSequence
     */
    StatementSequence parseScreen(String screenName) {
        XmlParser xmlp = new XmlParser(this);
        // Screen bytes come through DialogManager's shared cache. Parse errors surface as
        // RuntimeException.
        byte[] data = new DialogManager(context).getXmlData(screenName);
        try {
            xmlp.parse(data);
        } catch (RuntimeException t) {
            throw t;
        }
        return statements;
    }

    /**
     * Gibt den OpCode von operation bzw. operand zurück
     * @param operation
     * @return int
     */
    public int getOpType(String operation) {
        // Maps an operator or function name to its opcode. The values do not follow the order of
        // the checks, e.g. "and" is 5 and "lesseq" is 9, while "not" uses 20 directly in entity.
        // Unknown names throw, and a null name fails with NullPointerException on equals.
        if (operation.equals("plus"))
            return 1;
        if (operation.equals("minus"))
            return 2;
        if (operation.equals("multiply"))
            return 3;
        if (operation.equals("divide"))
            return 4;
        if (operation.equals("equal"))
            return 7;
        if (operation.equals("less"))
            return 8;
        if (operation.equals("lesseq"))
            return 9;
        if (operation.equals("later"))
            return 10;
        if (operation.equals("and"))
            return 5;
        if (operation.equals("or"))
            return 6;
        if (operation.equals("contains"))
            return 11;
        if (operation.equals("bitcheck"))
            return 12;
        if (operation.equals("strcut"))
            return 13;
        if (operation.equals("strtail"))
            return 14;
        if (operation.equals("strlen"))
            return 21;
        if (operation.equals("trim"))
            return 22;
        if (operation.equals("lowcase"))
            return 23;
        if (operation.equals("convdate"))
            return 24;
        else
            throw new RuntimeException("Parse error: operand/operation" + operation + " not allowed");
    }

    /**
     * Verarbeitet ein XML-Element und aktualisiert den Parser-Zustand
     */
    @Override
    @SuppressWarnings("rawtypes")
    public boolean entity(String elementPath, Hashtable attributes, boolean selfclosed, String cdata)
    {
        String var, opType;

        // Before the root, only a <screen> with content is accepted.
        if (state == null) {
            if (!elementPath.equals("screen") || selfclosed)
                throw new RuntimeException("Parse error: <screen> with content expected");
            state = "screen";
        } else if (state.equals("screen")) {
            // Other elements directly inside <screen> are skipped without effect.
            if (elementPath.equals("control")) {
                if (selfclosed)
                    throw new RuntimeException("Parse error: <control> needs content");
                state = "control";
            } else if (elementPath.equals("/screen"))
                state = null;
        } else if (state.equals("control")) {
            if (elementPath.equals("/control"))
                state = "screen";
            else if (elementPath.equals("assign")) {
                if (selfclosed)
                    throw new RuntimeException("Parse error: <assign> needs content");
                // Expression mode starts at depth 0, and the element that brings the depth back to
                // 0 returns to "control" before </assign> arrives. Example: <assign
                // variable="x"><term operator="plus"><operand value="a"/><operand
                // value="b"/></term></assign> inserts 1, "a", "b"; </term> drops the depth to 0,
                // and </assign> is then handled in "control".
                this.state = "_expr";
                expressionDepth = 0;
                this.attributes = attributes;
                assignExpression = new ExpressionTree(context);
                currentExpression = assignExpression;
            } else if (elementPath.equals("conditional")) {
                if (selfclosed)
                    throw new RuntimeException("Parse error: <conditional> needs content");
                this.state = "_expr";
                expressionDepth = 0;
                this.attributes = attributes;
                // Saves the enclosing conditional's expression (null at top level) so an inner
                // </conditional> can restore it with pop.
                conditionalStack.push(conditionalExpression);
                conditionalExpression = new ExpressionTree(context);
                currentExpression = conditionalExpression;
            } else if (elementPath.equals("pick")) {
                // Only the attribute count is checked. A missing one of the five named attributes
                // is passed on as null.
                if (attributes.size() < 5)
                    throw new RuntimeException("Parse error: <pick> needs 5 attributes");
                // A <pick> with content must be closed at once, because state "pick" accepts only
                // </pick>.
                if (!selfclosed)
                    state = "pick";

                String list = (String)attributes.get("variable");
                String iter = (String)attributes.get("iterate");
                String search = (String)attributes.get("search");
                String refattr = (String)attributes.get("refattr");
                String result = (String)attributes.get("result");
                StatementSequence.PickStatement t = new StatementSequence.PickStatement(list, iter, search, refattr, result);
                statements.addStatement(t);
            } else if (elementPath.equals("serverrequest")) {
                // Requires element text, which is passed as the first argument of
                // SrvRequestStatement.
                if (selfclosed || cdata == null)
                    throw new RuntimeException("Parse error: bad usage of <serverrequest> ");
                state = "serverrequest";
                String username, password, urlextension, tickettpl, format;
                boolean abort;
                String s;

                urlextension = (String)attributes.get("urlextension");

                username = (String)attributes.get("username");
                password = (String)attributes.get("password");
                s = (String)attributes.get("abortable");
                // Abortable unless the attribute is exactly "0" or "false"; absent or "no" both
                // give true.
                abort = !(s != null && (s.equals("0") || s.equals("false")));
                format = (String)attributes.get("format");
                if (format == null) {
                    format = "soap";
                }
                tickettpl = (String)attributes.get("tickettpl");

                StatementSequence.SrvRequestStatement tt = new StatementSequence.SrvRequestStatement(cdata, username, password, urlextension, abort, format, tickettpl);
                statements.addStatement(tt);
            } else if (elementPath.equals("asyncrequest")) {
                if (selfclosed || cdata == null)
                    throw new RuntimeException("Parse error: bad usage of <asyncrequest> ");
                state = "asyncrequest";
                String filename, logging;

                filename = (String)attributes.get("url");
                logging = (String)attributes.get("logging");

                StatementSequence.AsyncReqStatement tt = new StatementSequence.AsyncReqStatement(cdata, filename, logging);
                statements.addStatement(tt);
            } else if (elementPath.equals("return")) {
                if (!selfclosed)
                    state = "return";
                // ActionStatement codes are literal per element: return 7, nextscreen 3, subscreen
                // 8, exit 1, showticket 4, ticketlist 5, favorites 6.
                StatementSequence.ActionStatement t = new StatementSequence.ActionStatement(7);
                statements.addStatement(t);
            } else if (elementPath.equals("nextscreen")) {
                if (attributes.size() < 1)
                    throw new RuntimeException("Parse error: <nextscreen> needs attribute");
                if (!selfclosed)
                    state = "nextscreen";
                String id = (String)attributes.get("screenid");
                StatementSequence.ActionStatement t = new StatementSequence.ActionStatement(3, id);
                statements.addStatement(t);
            } else if (elementPath.equals("subscreen")) {
                if (attributes.size() < 1)
                    throw new RuntimeException("Parse error: <subscreen> needs attribute");
                if (!selfclosed)
                    state = "subscreen";
                String id = (String)attributes.get("screenid");
                StatementSequence.ActionStatement t = new StatementSequence.ActionStatement(8, id);
                statements.addStatement(t);
            } else if (elementPath.equals("exit")) {
                if (!selfclosed)
                    state = "exit";
                StatementSequence.ActionStatement t = new StatementSequence.ActionStatement(1);
                statements.addStatement(t);
            } else if (elementPath.equals("showticket")) {
                if (attributes.size() < 1)
                    throw new RuntimeException("Parse error: <showticket> needs attribute");
                if (!selfclosed)
                    state = "showticket";
                String ticketid = (String)attributes.get("ticketid");
                StatementSequence.ActionStatement tt = new StatementSequence.ActionStatement(4, ticketid);
                statements.addStatement(tt);
            } else if (elementPath.equals("ticketlist")) {
                if (!selfclosed)
                    state = "ticketlist";
                StatementSequence.ActionStatement t = new StatementSequence.ActionStatement(5);
                statements.addStatement(t);
            } else if (elementPath.equals("favorites")) {
                if (!selfclosed)
                    state = "favorites";
                StatementSequence.ActionStatement t = new StatementSequence.ActionStatement(6);
                statements.addStatement(t);
            } else if (elementPath.equals("stackdump")) {
                if (!selfclosed)
                    state = "stackdump";
                statements.addStatement(new StatementSequence.DebugStatement());
            } else if (elementPath.equals("/assign")) {
                // Runs in state "control" because the expression already ended. The statement is
                // added only when the element closes.
                if (assignExpression.isEmpty())
                    throw new RuntimeException("Parse error: <assign> needs expression");
                var = (String)this.attributes.get("variable");
                StatementSequence.AssignStatement t = new StatementSequence.AssignStatement(var, assignExpression);
                statements.addStatement(t);
                assignExpression = null;
            } else if (elementPath.equals("/conditional")) {
                if (conditionalExpression.isEmpty())
                    throw new RuntimeException("Parse error: <conditional> needs expression");
                String id = (String)this.attributes.get("screenid");
                // The condition is paired with statements.pickLast(), taken after the
                // conditional's body statements were parsed in "control", and the CondStatement is
                // then appended.
                StatementSequence.CondStatement t = new StatementSequence.CondStatement(conditionalExpression, statements.pickLast());
                statements.addStatement(t);
                // Restores the enclosing conditional's expression saved at the opening tag.
                conditionalExpression = conditionalStack.pop();
            } else {
                // Unknown elements: self-closed ones are skipped, while others set state to their
                // own name, so the next event must be their closing tag, checked in the final
                // branch.
                if (!selfclosed)
                    state = elementPath;
            }
        } else if (state.equals("_expr")) {
            if (elementPath.equals("term")) {
                if (attributes.size() < 1)
                    throw new RuntimeException("Parse error: <term> needs attribute");
                // term, not and func always open a level, but an operand opens one only when it
                // has content.
                expressionDepth++;
                opType = (String)attributes.get("operator");
                // The opcode is inserted before its operands, so the tree receives the expression
                // in prefix order.
                currentExpression.insert(getOpType(opType));
            } else if (elementPath.equals("not")) {
                expressionDepth++;
                // not takes no attribute and inserts opcode 20 directly.
                currentExpression.insert(20);
            } else if (elementPath.equals("func")) {
                if (attributes.size() < 1)
                    throw new RuntimeException("Parse error: <func> needs attribute");
                expressionDepth++;
                opType = (String)attributes.get("operation");
                currentExpression.insert(getOpType(opType));
            } else if (elementPath.equals("operand")) {
                if (attributes.size() < 1)
                    throw new RuntimeException("Parse error: <operand> needs attribute");
                if (!selfclosed)
                    expressionDepth++;

                var = (String)attributes.get("value");
                currentExpression.insert(var);
            } else if (elementPath.equals("/term")) {
                expressionDepth--;
            } else if (elementPath.equals("/not")) {
                expressionDepth--;
            } else if (elementPath.equals("/func")) {
                expressionDepth--;
            } else if (elementPath.equals("/operand")) {
                expressionDepth--;
            } else
                throw new RuntimeException("Parse error: illegal use of <" + elementPath + "> within expression");
            // Checked after every expression event, so a single self-closed operand as the whole
            // expression ends expression mode at once.
            if (expressionDepth == 0) {
                state = "control";
                currentExpression = null;
            }
        } else if (state.equals("pick")) {
            // Statement elements with content take no children: the very next event must be their
            // closing tag.
            if (!elementPath.equals("/pick"))
                throw new RuntimeException("Parse error: </pick> expected");
            state = "control";
        } else if (state.equals("serverrequest")) {
            if (!elementPath.equals("/serverrequest"))
                throw new RuntimeException("Parse error: </serverrequest> expected");
            state = "control";
        } else if (state.equals("asyncrequest")) {
            if (!elementPath.equals("/asyncrequest"))
                throw new RuntimeException("Parse error: </asyncrequest> expected");
            state = "control";
        } else if (state.equals("nextscreen")) {
            if (!elementPath.equals("/nextscreen"))
                throw new RuntimeException("Parse error: </nextscreen> expected");
            state = "control";
        } else if (state.equals("exit")) {
            if (!elementPath.equals("/exit"))
                throw new RuntimeException("Parse error: </exit> expected");
            state = "control";
        } else if (state.equals("showticket")) {
            if (!elementPath.equals("/showticket"))
                throw new RuntimeException("Parse error: </showticket> expected");
            state = "control";
        } else if (state.equals("ticketlist")) {
            if (!elementPath.equals("/ticketlist"))
                throw new RuntimeException("Parse error: </ticketlist> expected");
            state = "control";
        } else if (state.equals("favorites")) {
            if (!elementPath.equals("/favorites"))
                throw new RuntimeException("Parse error: </favorites> expected");
            state = "control";
        } else if (state.equals("subscreen")) {
            if (!elementPath.equals("/subscreen"))
                throw new RuntimeException("Parse error: </subscreen> expected");
            state = "control";
        } else if (state.equals("return")) {
            if (!elementPath.equals("/return"))
                throw new RuntimeException("Parse error: </return> expected");
            state = "control";
        } else {
            // Catches the states set by unknown elements in the control branch.
            if (!elementPath.equals("/" + state))
                throw new RuntimeException("Parse error: illegal use of <" + elementPath + "> or <" + state + ">");
            state = "control";
        }
        // Always returns false.
        return false;
    }

    @Override
    public void parserStart()
    {
        ;
    }

    /**
     * Prüft am Ende, dass alle Ebenen geschlossen wurden
     */
    @Override
    public void parserEnd() {
        // Any open level, including a missing </screen>, makes the parse fail.
        if (state != null)
            throw new RuntimeException("Parse error: context level mismatch");
    }
}
