// Stand-in for the YYEVA animation library's file container (not served by the registry); a type
// only, named by com.yy.yyeva.view.EvaPlayer, which calls none of its members.
package com.yy.yyeva.file;

public interface IEvaFileContainer {
}
