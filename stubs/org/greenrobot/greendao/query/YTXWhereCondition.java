// Stand-in for the vendor's renamed greenDAO 3 (not served): a greenDAO WhereCondition under the vendor's name.
package org.greenrobot.greendao.query;

import java.util.List;

public interface YTXWhereCondition extends WhereCondition {

    /** Gives a condition built by greenDAO the vendor's type. */
    static YTXWhereCondition of(final WhereCondition condition) {
        if (condition instanceof YTXWhereCondition) {
            return (YTXWhereCondition) condition;
        }
        return new YTXWhereCondition() {
            @Override
            public void appendTo(StringBuilder builder, String tableAlias) {
                condition.appendTo(builder, tableAlias);
            }

            @Override
            public void appendValuesTo(List<Object> values) {
                condition.appendValuesTo(values);
            }
        };
    }
}
