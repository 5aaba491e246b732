package com.norlelin.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Permet de contenir la liste des articles, par categorie
 */
public class ArticleRepository {
    /**
     * Static state shared across the whole process. It is created lazily by most methods, and each
     * category key maps to its own list.
     */
    private static HashMap<String, ArrayList<APIArticle>> articles;

    public static void setOnArticleRepositoryChange(OnArticleRepositoryChange _callback) {
        mCallback = _callback;
    }

    public static void unsetArticleRepositoryChange() {
        mCallback = null;
    }

    private static OnArticleRepositoryChange mCallback;

    public static void addArticle(APIArticle article, String categorie) {
        // On crée le tableau d'articles la premiere fois
        if (articles == null) {
            articles = new HashMap<>();
        }

        Log.d("ArticleRepository", categorie);
        if (articles.containsKey(categorie)) {
            // The duplicate check relies on APIArticle.equals, so an article whose id is already
            // present in this category is skipped. The callback still fires in that case.
            if (!articles.get(categorie).contains(article)) {
                articles.get(categorie).add(article);
            }
        } else {
            articles.put(categorie, new ArrayList<APIArticle>());
            articles.get(categorie).add(article);
        }

        if (mCallback != null) {
            // The listener is told which category changed, even when nothing was actually added.
            mCallback.OnArticleRepositoryContentChange(categorie);
        }
    }

    /**
     * Permet de recuperer un article par son identifiant
     *
     * @param id l'identifiant
     * @return l'article si on le trouve, null sinon
     */
    public static APIArticle getArticleById(String id) {
        if (articles == null) {
            articles = new HashMap<>();
        }

        APIArticle retour = null;
        boolean find = false;

        Set<String> categories = articles.keySet();

        for (String key : categories) {
            // The find flag and the break both stop the inner loop. The outer loop then returns as
            // soon as a match is found, so the first category in HashMap order wins.
            for (int i = 0; i < articles.get(key).size() && !find; ++i) {
                // Comparing the stored id to the argument throws if a stored article has a null
                // id.
                if (articles.get(key).get(i).id.equals(id)) {
                    find = true;
                    retour = articles.get(key).get(i);
                    break;
                }
            }

            if (find) {
                return retour;
            }
        }

        return retour;
    }

    /**
     * @param article L'article en question
     * @param categorie La categorie de l'article
     * @return True si le tableau contient deja l'article en question
     */
    public static boolean containsArticle(APIArticle article, String categorie) {
        if (articles == null) {
            articles = new HashMap<>();
        } else if (articles.containsKey(categorie)) {
            return articles.get(categorie).contains(article);
        }

        return false;
    }

    /**
     * @param article L'article a supprimer
     * @return True si l'article a ete trouve et l'a supprimer
     *
     */
    public static boolean removeArticle(APIArticle article) {
        if (articles == null) {
            articles = new HashMap<>();
        }

        Set<String> categories = articles.keySet();

        for (String key : categories) {
            // The inner loop index is never used. Only the first category holding the article is
            // changed, and the article stays in any other category.
            for (int i = 0; i < articles.get(key).size(); ++i) {
                if (articles.get(key).contains(article)) {
                    articles.get(key).remove(article);
                    if (mCallback != null) {
                        mCallback.OnArticleRepositoryContentChange(key);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    public static APIArticle getArticleByPosition(int position, String categorie) {
        if (articles == null) {
            articles = new HashMap<>();
        }
        if (articles.containsKey(categorie)) {
            // Negative positions are not checked and make get throw.
            if (articles.get(categorie).size() <= position) {
                return null;
            } else {
                return articles.get(categorie).get(position);
            }
        }
        return null;
    }

    public static ArrayList<APIArticle> getArticles(String categorie) {
        if (articles == null) {
            articles = new HashMap<>();
        }

        // Returns the live list, which callers can modify, or null for an unknown category.
        return articles.get(categorie);
    }

    public static void clearRepository(String categorie) {
        // A category never added (a menu whose list came back empty) has nothing to clear. The
        // list is emptied but its key stays in the map.
        if (articles != null && articles.containsKey(categorie)) {
            articles.get(categorie).clear();
            if (mCallback != null) {
                mCallback.OnArticleRepositoryContentChange(categorie);
            }
        }
    }

    public static void clearAllRepository() {
        if (articles != null) {
            // Unlike clearRepository, this does not notify the callback.
            articles.clear();
        }
    }

    /**
     * Interface pour attraper le changement d'article(s) dans le repository
     */
    public interface OnArticleRepositoryChange {
        void OnArticleRepositoryContentChange(String categorie);
    }
}
