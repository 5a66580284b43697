/*
 * How a campaign payload is rendered: natively or as HTML.
 */
package enums;

public enum DisplayType {
    NATIVE, HTML
}
