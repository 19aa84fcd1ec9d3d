package org.dalrelix.common.html.interfaces;

/**
 * IHTMLLabel
 */

public interface IHTMLLabel extends IHTMLObject {

}
