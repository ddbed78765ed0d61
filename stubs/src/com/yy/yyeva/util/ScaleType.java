// Stand-in for the YYEVA animation library's scale type (not served by the registry); a type only,
// named by com.yy.yyeva.view.EvaPlayer, which uses none of its values.
package com.yy.yyeva.util;

public enum ScaleType {
}
