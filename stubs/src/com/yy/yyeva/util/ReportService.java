// Stand-in for the YYEVA animation library's type that com.yy.yyeva.view.EvaPlayer takes as its
// scale mode (not served by the registry); a type only, none of its members is called.
package com.yy.yyeva.util;

public interface ReportService {
}
