/*
 * Holds the category page answer: the list of categories, each with an id, a name and a cover,
 * plus book_list, a StroreBookcLable reused as one page of the chosen category's books with its
 * paging numbers.
 */
package com.ixderen.read.noveltells.book.been;

import java.util.List;

/** The category page: its tabs and one page of the chosen category's books. */
public class StoriescateBean {
    private List<CategoryListDTO> category_list;
    private StroreBookcLable book_list;

    public List<CategoryListDTO> getCategory_list() {
        return category_list;
    }

    public StroreBookcLable getBook_list() {
        return book_list;
    }

    public static class CategoryListDTO {
        private String cat;
        private String cat_name;
        private String cover;

        public String getCat() {
            return cat;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getCover() {
            return cover;
        }
    }
}
