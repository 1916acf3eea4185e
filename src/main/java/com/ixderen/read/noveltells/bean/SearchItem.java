package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

/** One book in search results or recommendations. */
public class SearchItem extends StroreBookcLable.Book {
}
