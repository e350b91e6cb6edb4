package de.talnolor.ticketing.dialogsprache;

import androidx.appcompat.app.AlertDialog;
import android.util.Log;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.IInternetInfo;
import de.talnolor.ticketing.dialogsprache.screen.DialogScreen;
import de.talnolor.ticketing.dialogsprache.screen.TicketListScreen;

import java.util.Vector;

/**
 * Runs a dialog script's statements in order. Each statement returns 0 to go on, -1 to stop and
 * keep this sequence resumable, or -2 to stop and drop the remaining statements. A later process()
 * call resumes at the statement after the one that stopped.
 */
public final class StatementSequence {
	
	public static interface Statement {
		/**
		 * execute a statement.
		 * @param con   parent context
		 * @return (next step - non-zero means "return", 0 means "continue processing").
		 *          In case of a value == -2, the statements of "con" are invalid after execution!
		 */
		public int	execute(StatementSequence con);
	}

	public static final class AssignStatement implements Statement {
		String variable;
		ExpressionTree expression;
		AssignStatement(String variable, ExpressionTree expression) {
			this.variable = variable;
			this.expression = expression;
		}
		public int execute(StatementSequence con) {
			String value = null;
			try {
				// Any runtime error in the expression ends the script with -2 after showing the
				// error page.
				value = expression.evaluate(con.getHashStack());
			} catch (RuntimeException e) {
				con.showExceptionPage("Error occurred while evaluating expression!\n\n" + e);
				return -2;
			}
			
			// A null result leaves the variable unchanged rather than storing null.
			if (value != null) {
				con.getHashStack().store(variable, value);
			}
			return 0;
		}
	}
	
	public static final class DebugStatement implements Statement {
		public int execute(StatementSequence con) {
			con.getHashStack().dumpVars();
			
			return 0;
		}
	}
	
	public static final class CondStatement implements Statement {
		ExpressionTree condition = null;
		Statement body = null;
		CondStatement(ExpressionTree condition, Statement body) {
			this.condition = condition;
			this.body = body;
		}
		public int execute(StatementSequence con) {
			String test = null;
			try {
				test = condition.evaluate(con.getHashStack());
			} catch (RuntimeException e) {
				con.showExceptionPage("Error occurred while evaluating condition!\n\n" + e);
				return -2;
			}
			
			// Null, empty and "0" count as false. Any other text is true, so "00" or "false" still
			// runs the body.
			if ((test != null) && (test.length() > 0) && !test.equals("0")) {
				// The body's result is passed on, so an action inside the condition can still stop
				// the script.
				return body.execute(con);
			} else {
				return 0;
			}
		}
	}
	
	public static final class PickStatement implements Statement {
		String		resultVariable;
		String		iterateVariable;
		String		searchValue;
		String		refAttribute;
		String		resultAttribute;
		/**
		 * @param resultVariable  variable name to store result
		 * @param iterateVariable variable name to iterate over
		 * @param searchValue     search constant value
		 * @param refAttribute    name of value field in iterated variables
		 * @param resultAttribute name of value field, which is mapped to result
		 */
		PickStatement(String resultVariable,
			String iterateVariable, String searchValue,
			String refAttribute, String resultAttribute)
		{
			this.resultVariable = resultVariable;
			this.iterateVariable = iterateVariable;
			this.searchValue = searchValue;
			this.refAttribute = refAttribute;
			this.resultAttribute = resultAttribute;
		}
		public int execute(StatementSequence con) {
			HashStack hashStack = con.getHashStack();
			String searchValue = hashStack.resolveNull(this.searchValue);
			if (searchValue == null) {
				throw new IllegalArgumentException("pick: invalid search value - " + this.searchValue);
			}
			int tmpint = 1;
			// Candidates are the resolved name, then name#2, name#3 and so on, up to the first one
			// with no value. For "tic" that is "tic", "tic#2", "tic#3".
			String iterateVariable = hashStack.resolveNull(this.iterateVariable);
			if (iterateVariable == null) {
				throw new IllegalArgumentException("pick: invalid iterate value - " + this.iterateVariable);
			}
			// The resolved names replace the configured ones; the suffixed names built below start
			// from this.iterateVariable.
			this.iterateVariable = iterateVariable;
			this.searchValue = searchValue;
			
			// iterate, search and "pick"
			while (hashStack.retrieve(iterateVariable) != null) {
				// The attributes are resolved while the iterator is on the current element. Every
				// exit resets the iterator to null.
				hashStack.setIterator(iterateVariable);
				String refValue = hashStack.resolveNull(refAttribute);
				if (refValue == null) {
					hashStack.setIterator(null);
					throw new IllegalArgumentException("pick: reference attribute missing - " + this.refAttribute);
				}
				if (searchValue.equals(refValue)) {
					String resultValue = hashStack.resolveNull(resultAttribute);
					if (resultValue == null) {
						hashStack.setIterator(null);
						throw new IllegalArgumentException("pick: invalid result value - " + this.resultAttribute);
					}
					hashStack.store(resultVariable, resultValue);
					// Only the first match is stored. With no match, the result variable is left
					// as it was.
					break;
				}
				
				tmpint++;
				iterateVariable = this.iterateVariable + "#" + tmpint;
			}
			hashStack.setIterator(null);
			
			return 0;
		}
	}  // END PickStatement
	
	public static final class SrvRequestStatement implements Statement {
		private String format;
		private String extra;
		
		SrvRequestStatement(String reqKey, String resultVariable, String reqParamKey, 
				String serviceName, boolean blocking, String format, String extra) {
			// The constructor parameter names differ from the fields they fill; keep the mapping
			// when adding arguments.
			this.requestBody = reqKey;
			this.requestId = resultVariable;
			this.requestParam = reqParamKey;
			this.serviceUrl = serviceName;
			this.useQuote = blocking;
			this.format = format;
			this.extra = extra;
		}
		String requestBody;
		String requestId;
		String requestParam;
		String serviceUrl;
		boolean useQuote;
		public int execute(StatementSequence con) {
			// format must not be null. With "json" the body is resolved plain, otherwise with
			// resolveQuote.
			TicketingServerRequest.transmit(con.getContext(),
					(format.equals("json")) ? con.getHashStack().resolve(requestBody) : con.getHashStack().resolveQuote(requestBody),
					(requestId == null)? null : con.getHashStack().resolve(requestId),
					(requestParam != null)? con.getHashStack().resolve(requestParam) : null,
					con.getHashStack().resolve(serviceUrl), con, useQuote, format, extra);
			// The script stops here but stays valid. This sequence is handed to transmit together
			// with the request.
			return -1;
		}
	}  // END SrvRequestStatement

	public static final class AsyncReqStatement implements Statement {
		String reqKey;
		String resultVariable;
		int mode;
		/*
		 * @param reqKey          key of the request
		 * @param resultVariable  optional variable name, resolved and passed on
		 * @param reqType         request type string ("error", "post" or other)
		 */
		AsyncReqStatement(String reqKey, String resultVariable, String reqType)
		{
			this.reqKey = reqKey;
			this.resultVariable = resultVariable;
			// Mode is 1 for "error" and 2 for "post". A null or any other type gives 0.
			mode = 0;
			if (reqType != null) {
				if (reqType.equals("error")) mode = 1;
				else if (reqType.equals("post")) mode = 2;
			}
		}
		public int execute(StatementSequence con) {
			OnlineLog.asyncRequest(con.getContext().getContext(),
					(resultVariable == null)? null : con.getHashStack().resolve(resultVariable),
					con.getHashStack().resolve(reqKey),
					mode);
			// The script goes on without waiting for the request.
			return 0;
		}
	}  // END AsyncReqStatement
	
	public static final class ActionStatement implements Statement {
		int action = 0;
		String argument = null;
		/**
		 * ActionStatement ctor (w/o argument).
		 * @param action an action constant that takes no argument
		 */
		ActionStatement(int action) {
			// This form accepts any other int; a value matching no case fails only when executed.
			if (  (action == SHOWTIC_ACTION)
			   || (action == NEXTSCR_ACTION)
			   || (action == SUBSCR_ACTION))
			{
				throw new IllegalArgumentException("action lacks argument");
			}
			this.action = action;
		}
		/**
		 * ActionStatement ctor (with argument).
		 * @param action   a NEXTSCR_ACTION or SUBSCR_ACTION or ShowTicket action constant
		 * @param argument dialog script ID of called screen
		 */
		ActionStatement(int action, String argument) {
			if (  (action != NEXTSCR_ACTION)
			   && (action != SUBSCR_ACTION)
			   && (action != SHOWTIC_ACTION)
			   )
			{
				throw new IllegalArgumentException("action with needless argument");
			}
			this.action = action;
			this.argument = argument;
		}
		public int execute(StatementSequence con) {
			switch (action) {
			case EXIT_ACTION :
				Log.d("ticket-dlg", "Executing exit action");
				TalnolorView backScreen = con.getDisplayable();
				// goto the first previous screen, which is not a DialogScreen!
				if(backScreen instanceof DialogScreen)
				{
					// Leaves every stacked dialog screen at once.
					backScreen = (((DialogScreen)backScreen).getFirstBackScreen());
				}
				// remove all maybe loaded xml pages
				RMSXmlStorage.clearCache();
				con.getContext().getTalnolorViewNavigation().showView(backScreen, null, 9);
				// The sequence is dropped, so nothing after EXIT runs.
				return -2;  // stop rest of script EXIT
			case RETURN_ACTION :
				Log.d("ticket-dlg", "Leaving subscreen");
				if (con.getCallingStmtSeq() == null) {
					// no calling screen -> exit
					con.showExceptionPage("DialogError - already on top. Return-Screen not available.");
					return -2;
				}
				// else contextually return to calling dialog
				StatementSequence cx2 = con.getCallingStmtSeq();
				// The caller gets this sequence's variable stack, so values set in the subscreen
				// are visible after returning. It keeps its own screen and caller.
				cx2.setContext(con.getHashStack(), cx2.getDisplayable(),
					cx2.getCallingStmtSeq(), con.getInternetDialog());

				// The caller resumes after its SUBSCR statement, because that statement returned
				// -1 and left position there.
				cx2.process();
				return -2;
				
			case NEXTSCR_ACTION :
				Log.d("ticket-dlg", "Entering next screen " + argument);
				// contextually call next dialog (overlay current screen)
				DialogScreen nextScr = new DialogScreen(
					con.getContext(),      // TalnolorContext
					con.getDisplayable(),  // previous screen
					argument,              // script ID for next
					con.getHashStack(),    // previous context
					con.getCallingStmtSeq()); // call stack
				nextScr.initAndShow(con.getInternetDialog());
				return -2;

			case SUBSCR_ACTION :
				Log.d("ticket-dlg", "Entering subscreen " + argument);
				// contextually call next dialog (overlay current screen)
				DialogScreen subScr = new DialogScreen(
					con.getContext(),      // TalnolorContext
					con.getDisplayable(),  // previous screen
					argument,              // script ID for next
					con.getHashStack(),    // previous context
					con);                  // calling stack

				subScr.initAndShow(con.getInternetDialog());
				return -1;

			case SHOWTIC_ACTION :
				Log.d("ticket-dlg", "Showing ticket");
				backScreen = con.getDisplayable();
				// goto the first previous screen, which is not a DialogScreen!
				if(backScreen instanceof DialogScreen)
				{
					backScreen = (((DialogScreen)backScreen).getFirstBackScreen());
				}
				// The first non-dialog screen is put below the ticket screens so back navigation
				// skips the dialog.
				if (backScreen != null)
					con.getContext().getTalnolorViewNavigation().addView(backScreen, backScreen, null, 9);
				
				// goto start screen of "ticket" subdialog
				// create dummy & initial screens
				DialogScreen dummyScreen = DialogScreenCreator.createStartScreen(con.getContext(),
					null, "ticket_dlg");
				con.getContext().getTalnolorViewNavigation().addView(dummyScreen, null, "ticket_dlg", 12);

				TicketListScreen ts = new TicketListScreen(con.getContext(), dummyScreen);
				// The argument is a variable name resolved on the stack, not a literal ticket.
				ts.showTicket(con.getHashStack().resolve(argument));

				return -2;
			
			case TICLIST_ACTION :
				Log.d("ticket-dlg", "Showing ticket list");
				backScreen = con.getDisplayable();
				// goto the first previous screen, which is not a DialogScreen!
				if(backScreen instanceof DialogScreen)
				{
					backScreen = (((DialogScreen)backScreen).getFirstBackScreen());
				}
				if (backScreen != null)
					con.getContext().getTalnolorViewNavigation().addView(backScreen, backScreen, null, 9);
				
				// goto start screen of "ticket" subdialog
				// create dummy & initial screens
				dummyScreen = DialogScreenCreator.createStartScreen(con.getContext(),
					null, "ticket_dlg");
				con.getContext().getTalnolorViewNavigation().addView(dummyScreen, null, "ticket_dlg", 12);
				
				// goto ticket list screen
				ts = new TicketListScreen(con.getContext(), dummyScreen);
				con.getContext().getTalnolorViewNavigation().showView(ts, dummyScreen, "ticket_dlg", 7);

				return -2;
				
			case FAVLIST_ACTION :
				Log.d("ticket-dlg", "Showing favorite list");
				
				// goto start screen of "ticket" subdialog
				// create dummy & initial screens
				dummyScreen = DialogScreenCreator.createStartScreen(con.getContext(),
					null, "ticket_dlg");
				con.getContext().getTalnolorViewNavigation().addView(dummyScreen, null, "ticket_dlg", 12);
				
				// goto favorite list screen
				TicketFavoriteListView fl = new TicketFavoriteListView(con.getContext(), dummyScreen);
				con.getContext().getTalnolorViewNavigation().showView(fl, dummyScreen, "ticket_dlg", 7);

				return -2;

			default : throw new IllegalArgumentException("unknown action");
			}
		}
	}  // END ActionStatement
	
	/**
	 * These values are matched in ActionStatement's switch; 2 is not used.
	 */
	public static final int EXIT_ACTION     = 1;
	public static final int NEXTSCR_ACTION  = 3;
	public static final int SHOWTIC_ACTION  = 4;
	public static final int TICLIST_ACTION  = 5;
	public static final int FAVLIST_ACTION  = 6;
	public static final int RETURN_ACTION   = 7;
	public static final int SUBSCR_ACTION   = 8;
	
	private Vector statements = new Vector();
	private int position = -1;
	/** displayable for fg. next screen stack */
	TalnolorView displayable = null;
	/** 'variable' stack                   */
	private HashStack hashStack = null;
	/** call stack */
	private StatementSequence callingSequence = null;
	/** TalnolorContext of this sequence */
	TalnolorContext context;
	private IInternetInfo internetDialog;
	
	public StatementSequence(TalnolorContext cont2) {
		context = cont2;
	}
	
	public TalnolorContext getContext() {
		return context;
	}
	
	/**
	 * bound InternetDialog.
	 */
	public IInternetInfo getInternetDialog() {
		return internetDialog;
	}
	
	public void addStatement(Statement stmt) {
		// Statements can only be added before processing has moved past the first one.
		if (position > 0) throw new IllegalStateException();
		statements.addElement(stmt);
	}
	
	/** removes and returns the last statement */
	public Statement pickLast() {
		// Throws if the sequence has no statements.
		Statement last = (Statement)statements.lastElement();
		statements.removeElementAt(statements.size() - 1);
		return last;
	}
	
	public void setContext(HashStack hashStack,
		TalnolorView displ, StatementSequence callingCtx, IInternetInfo internetDialog)
	{
		this.hashStack = hashStack;
		this.displayable = displ;
		this.callingSequence = callingCtx;
		this.internetDialog = internetDialog;
	}
	
	public HashStack getHashStack() {
		return hashStack;
	}
	public TalnolorView getDisplayable() {
		return displayable;
	}
	public StatementSequence getCallingStmtSeq() {
		return callingSequence;
	}
	
	public void process() {
		position++;
		try {
			// Needs a variable stack from setContext and at least one statement left. Otherwise
			// the error page is shown.
			if ((position >= statements.size()) || (hashStack == null)) {
				throw new IllegalStateException();
			}
			for (; position < statements.size(); position++) {
				Statement currStmt = (Statement)statements.elementAt(position);
				// The slot is cleared before running, so no statement ever runs twice.
				statements.setElementAt(null, position);  // for gc
				int action = currStmt.execute(this);
				// invalidated?
				if (action == -2) {
					// Any later process() on this sequence fails inside the try and shows the
					// error page.
					statements = null;
				}
				if (action != 0) return;  // error or exit
			}
		} catch (Exception e) {
			// Exceptions thrown by statements, such as PickStatement's, end up here.
			e.printStackTrace();
			showExceptionPage("Execution error:\n\n" + e);
		}
	}

	public void showExceptionPage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
		builder.setMessage(message)
		       .setTitle("Internal error")
		       .setNegativeButton(R.string.haf_back, new ExceptionDialogListener(this));
		builder.show();
	}

	
}
