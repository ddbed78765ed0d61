// Stand-in for the YYEVA animation library's EvaResourceClickListener (not served by the registry); a type only,
// named by the first commit's com.yy.yyeva.view.EvaPlayer, which calls none of its members.
package callback;

public interface EvaResourceClickListener {
}
