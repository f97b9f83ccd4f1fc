/*
 * Serves a small bank demo over HTTP. init looks up an AccountHome under the JNDI name
 * "AccountBean" and creates one Account that every request then shares. A GET renders a form with
 * one radio button per name from listAccounts, and the chosen name is posted as the AccountBalance
 * parameter. A POST first checks that the caller is in ServletRole, then asks the shared Account
 * for that name's balance and maps the returned string to an HTML message. init must succeed
 * before either handler runs, since both dereference the account field.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccountServlet extends HttpServlet {
	private final String AccountServlet_java_sourceCodeID =
		"$Id: @(#)20  1.3 src/amwls/demo/Bank/jar/frontend/jar/AccountServlet.java, pdwls.examples, amwls600, 050303a 05/03/01 22:44:35 @(#) $";
	/**
	 * Both fields are set once in init and read by doGet and doPost across all requests; they stay
	 * null if the lookup fails.
	 */
	AccountHome home=null;
	Account account=null;
	
	public void init() throws ServletException {
		try {
			Context initial = new InitialContext();
			home = (AccountHome)initial.lookup("AccountBean");
			// create is called only here, so every request uses this same bean instance rather
			// than one per call.
			account=home.create();
		}catch(Exception e) {
			// The failure is rethrown as a ServletException carrying only the message, so the
			// container sees init fail and does not put the servlet in service.
			e.printStackTrace();
			throw new ServletException(e.getMessage());
		} 
	}

	// Escapes text for safe use in HTML content and quoted attribute values.
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null" instead of throwing. Example: a<b&"c"
		// becomes a&lt;b&amp;&quot;c&quot;.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				// Single quotes are escaped too because doGet places values inside single-quoted
				// value attributes.
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		// The content type is set before getWriter so the writer is created for HTML output.
		resp.setContentType("text/html");
		PrintWriter out = resp.getWriter();

		// Call the isUserInRole method to decide if ServletRole
		// is allowed to access this method.  If access is permitted
		// return the contents of the servlet's output stream.  If
		// access is not permitted, an error explaining that the
		// programmatic security check failed will be displayed in
		// a browser that supports forms.
		if (req.isUserInRole("ServletRole")) {
			try {
					// The name comes from the radio group in the GET form; if none was chosen it
					// is null and is passed to getBalance as is.
					String accountName=req.getParameter("AccountBalance");
					String balance = account.getBalance(accountName);
					out.print("<BODY bgcolor='#0000FF'>                                                                       ");
					// getBalance reports its outcome through the string: "-1" means its own
					// security check failed, "0" means another user's account was requested, null
					// means no balance was obtained, and any other value is shown as the balance.
					if (balance != null) {
						if(balance.equalsIgnoreCase("-1")) {
							out.print("<p align='center'><b><font color='#99CCFF' size='6'>AccountEJB programatic security check failed in the getBalance method.</font></b></p>        ");
							out.write("<p><a href=PDDemo>Back</a>");
						}
						else if (balance.equalsIgnoreCase("0")) {
							out.print("<p align='center'><b><font color='#99CCFF' size='6'>AccountEJB programatic security check succeeded, however you are attempting to view another users account balance.</font></b></p>        ");
							out.write("<p><a href=PDDemo>Back</a>");
						}
						else {
							out.print("<p align='center'><b><font color='#99CCFF' size='6'>Getting balance for: "+escapeHtml(accountName)+"</font></b></p>        ");
							out.write("<p><font color='#99CCFF' size='5'>Current Balance is: $"+balance);
							out.write("<p><a href=PDDemo>Back</a>");
						}
					}
					else {
						//could not obtain the balance
						out.print("<p align='center'><b><font color='#99CCFF' size='6'>Internal Error!</font></b></p>        ");
						out.write("<p><a href=PDDemo>Back</a>");
					} 
				} catch (SecurityException se) {
						out.print("<p align='center'><b><font color='#99CCFF' size='6'>Invalid security credentials - only account owner can view account balance.</font></b></p>        ");
						out.write("<p><a href=PDDemo>Back</a>");
				} 
		} else {
			// Reached when the caller lacks ServletRole; the bean is not called at all.
			out.print("<p align='center'><b><font color='#99CCFF' size='6'>PDDemo Servlet programatic security check failed.</font></b></p>        ");
			out.write("<p><a href=PDDemo>Back</a>");
		}
	}

	/**
	 * doGet method to display a form listing the accounts whose balance can be viewed
	 *
	 * @param req A HttpServletRequest object containing the request the client has made of the servlet
	 * @param resp A HttpServletResponse object containing the response the servlet sends to the client
	 * @exception javax.servlet.ServletException A servlet error occurred
	 * @exception java.io.IOException A input or output exception occurred
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		resp.setContentType("text/html");
		PrintWriter out = resp.getWriter();
		// The list is fetched on every GET, so the form shows the current accounts; an empty list
		// yields a table with only the header row.
		Vector createdAccounts=account.listAccounts();
		
		out.print("<BODY bgcolor='#0000FF'>                  ");
		out.print("<FORM action=PDDemo method='POST'>                                                                   ");
		out.print("<p align='center'><b><font color='#99CCFF' size='6'>View Account Balance</font></b></p>        ");
		out.print("<div align='center'>                                                                           ");
		out.print("<center>                                                                                     ");
		out.print("<table border='1' width='30%' cellspacing='0' cellpadding='3' height='411' bgcolor='#99CCFF'>");
		out.print("<tr>                                                                                    ");
		out.print("<td width='49%' height='19' align='center'>                                              ");
		out.print("<p align='center'><b><font color='#0000FF' size='5'>Account Name</font></b></td>       ");
		out.print("<td width='51%' height='19' align='center'>                                              ");
		out.print("<p align='center'><b><font color='#0000FF' size='5'>View Balance?</font></b></td>      ");
		out.print("</tr>                                                                                      ");
		for(int z=0; z < createdAccounts.size(); z++) {
			out.print("<tr>                                                                                       ");
			out.print("<td width='49%' height='63' valign='middle' align='left'>                                ");
			out.print("<p align='center'><font color='#0000FF' size='4'>"+escapeHtml(createdAccounts.elementAt(z))+"</font></td> ");
			out.print("<td width='51%' height='63' valign='middle' align='center'>                              ");
			// The escaped name becomes the radio value, and the browser decodes the entities, so
			// the posted AccountBalance parameter equals the original name.
			out.print("<p align='center'><font color='#0000FF' size='4'><INPUT name=AccountBalance type=radio value='"+escapeHtml(createdAccounts.elementAt(z))+"'>");
			out.print("</font></td>                                                                           ");
			out.print(" </tr>                                                                                      ");
		}
		out.print("  </table>                                                                                     ");
		out.print("  </center>                                                                                    ");
		out.print("</div>                                                                                         ");
		// All radios share one name, so at most one account is submitted with the form.
		out.print("<P align='center'><INPUT type=submit value='View Balance'></FORM></P>                          ");
	}
}
