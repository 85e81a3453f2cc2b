/*
 * Plain mutable holders for a search response: a status string plus a list of results, where each
 * result carries preview, schedule, content and access fragments nested several classes deep.
 * Every class only stores and returns values through setter and getter pairs, with no validation,
 * copying or cross-checks between fields. Object references stay null, and numeric or boolean
 * fields keep their Java defaults (0, 0.0, false), until a setter runs, so code walking the tree
 * must null-check each level. Links between fragments are plain idRef strings that nothing here
 * resolves.
 */
package com.obmevel.data;

import java.util.List;

public class UserchoiceData {

	/**
	 * Kept as a String rather than a boolean; nothing in this class interprets its value.
	 */
	private String SUCCESS;
	private List<SearchResultsEntity> searchResults;
	public void setSUCCESS(String SUCCESS) {
		this.SUCCESS = SUCCESS;
	}
	/**
	 * Stores the caller's list instance itself, so later changes to that list show through
	 * getSearchResults; null is accepted and returned as is.
	 */
	public void setSearchResults(List<SearchResultsEntity> searchResults) {
		this.searchResults = searchResults;
	}
	public String getSUCCESS() {
		return SUCCESS;
	}
	public List<SearchResultsEntity> getSearchResults() {
		return searchResults;
	}

	/**
	 * One search result. Its four fragment fields are set independently and any of them may be
	 * null; only the access fragment is a list, the other three are single objects.
	 */
	public static class SearchResultsEntity {
		private PreviewFragEntity PreviewFrag;
		private SchduleFragEntity SchduleFrag;
		private ContentFragEntity ContentFrag;
		/**
		 * A list, so one result can carry zero, one or several access entries, each wrapped in its
		 * own AccessFragEntity.
		 */
		private List<AccessFragEntity> AccessFrag;
		public void setPreviewFrag(PreviewFragEntity PreviewFrag) {
			this.PreviewFrag = PreviewFrag;
		}
		public void setSchduleFrag(SchduleFragEntity SchduleFrag) {
			this.SchduleFrag = SchduleFrag;
		}
		public void setContentFrag(ContentFragEntity ContentFrag) {
			this.ContentFrag = ContentFrag;
		}
		public void setAccessFrag(List<AccessFragEntity> AccessFrag) {
			this.AccessFrag = AccessFrag;
		}
		public PreviewFragEntity getPreviewFrag() {
			return PreviewFrag;
		}
		public SchduleFragEntity getSchduleFrag() {
			return SchduleFrag;
		}
		public ContentFragEntity getContentFrag() {
			return ContentFrag;
		}
		public List<AccessFragEntity> getAccessFrag() {
			return AccessFrag;
		}

		/**
		 * Only wraps a single PreviewDataEntity, adding one more level that readers must
		 * null-check.
		 */
		public static class PreviewFragEntity {
			private PreviewDataEntity PreviewData;
			public void setPreviewData(PreviewDataEntity PreviewData) {
				this.PreviewData = PreviewData;
			}
			public PreviewDataEntity getPreviewData() {
				return PreviewData;
			}

			/**
			 * validFrom and validTo are stored as raw longs with no check that validFrom is not
			 * after validTo.
			 */
			public static class PreviewDataEntity {
				private long validTo;
				private String id;
				private PictureEntity Picture;
				/**
				 * Typed Object here and in AccessEntity, but String in ScheduleEntity and
				 * ContentEntity, so code reading this flag across fragments cannot treat it
				 * uniformly and needs an instanceof check before any cast.
				 */
				private Object isCachable;
				private long validFrom;
				private int version;
				public void setValidTo(long validTo) {
					this.validTo = validTo;
				}
				public void setId(String id) {
					this.id = id;
				}
				public void setPicture(PictureEntity Picture) {
					this.Picture = Picture;
				}
				public void setIsCachable(Object isCachable) {
					this.isCachable = isCachable;
				}
				public void setValidFrom(long validFrom) {
					this.validFrom = validFrom;
				}
				public void setVersion(int version) {
					this.version = version;
				}
				public long getValidTo() {
					return validTo;
				}
				public String getId() {
					return id;
				}
				public PictureEntity getPicture() {
					return Picture;
				}
				public Object getIsCachable() {
					return isCachable;
				}
				public long getValidFrom() {
					return validFrom;
				}
				public int getVersion() {
					return version;
				}

				/**
				 * MIME type and picture URI are kept as raw strings; nothing here parses the URI
				 * or checks that the two agree.
				 */
				public static class PictureEntity {
					private String MIMEType;
					private String PictureURI;


					public void setMIMEType(String MIMEType) {
						this.MIMEType = MIMEType;
					}
					public void setPictureURI(String PictureURI) {
						this.PictureURI = PictureURI;
					}
					public String getMIMEType() {
						return MIMEType;
					}
					public String getPictureURI() {
						return PictureURI;
					}

				}
			}
		}

		/**
		 * Only wraps one ScheduleEntity, like the other single-object fragment wrappers.
		 */
		public static class SchduleFragEntity {
			private ScheduleEntity Schedule;
			public void setSchedule(ScheduleEntity Schedule) {
				this.Schedule = Schedule;
			}
			public ScheduleEntity getSchedule() {
				return Schedule;
			}

			public static class ScheduleEntity {
				private long validTo;
				private String id;
				private String isCachable;
				/**
				 * The content and service references hold only idRef strings; matching them to a
				 * ContentEntity or any other id is left to the caller.
				 */
				private ContentReferenceEntity ContentReference;
				private ServiceReferenceEntity ServiceReference;
				private long validFrom;
				/**
				 * Primitive booleans, so a value that was never set reads as false and cannot be
				 * told apart from an explicit false; the same holds for defaultSchedule.
				 */
				private boolean onDemand;
				private boolean defaultSchedule;
				private int version;
				public void setValidTo(long validTo) {
					this.validTo = validTo;
				}
				public void setId(String id) {
					this.id = id;
				}
				public void setIsCachable(String isCachable) {
					this.isCachable = isCachable;
				}
				public void setContentReference(ContentReferenceEntity ContentReference) {
					this.ContentReference = ContentReference;
				}
				public void setServiceReference(ServiceReferenceEntity ServiceReference) {
					this.ServiceReference = ServiceReference;
				}
				public void setValidFrom(long validFrom) {
					this.validFrom = validFrom;
				}
				public void setOnDemand(boolean onDemand) {
					this.onDemand = onDemand;
				}
				public void setDefaultSchedule(boolean defaultSchedule) {
					this.defaultSchedule = defaultSchedule;
				}
				public void setVersion(int version) {
					this.version = version;
				}
				public long getValidTo() {
					return validTo;
				}
				public String getId() {
					return id;
				}
				public String getIsCachable() {
					return isCachable;
				}
				public ContentReferenceEntity getContentReference() {
					return ContentReference;
				}
				public ServiceReferenceEntity getServiceReference() {
					return ServiceReference;
				}
				public long getValidFrom() {
					return validFrom;
				}
				public boolean isOnDemand() {
					return onDemand;
				}
				public boolean isDefaultSchedule() {
					return defaultSchedule;
				}
				public int getVersion() {
					return version;
				}

				/**
				 * A schedule's pointer to content: an idRef string plus a repeatPlayback flag,
				 * which defaults to false when unset.
				 */
				public static class ContentReferenceEntity {
					private String idRef;
					private boolean repeatPlayback;
					public void setIdRef(String idRef) {
						this.idRef = idRef;
					}
					public void setRepeatPlayback(boolean repeatPlayback) {
						this.repeatPlayback = repeatPlayback;
					}
					public String getIdRef() {
						return idRef;
					}
					public boolean isRepeatPlayback() {
						return repeatPlayback;
					}

				}

				/**
				 * A different class from ContentEntity.ServiceReferenceEntity, which also carries
				 * a weight; the two share a simple name, so imports and fully qualified names must
				 * pick the right one.
				 */
				public static class ServiceReferenceEntity {
					private String idRef;

					public void setIdRef(String idRef) {
						this.idRef = idRef;
					}

					public String getIdRef() {
						return idRef;
					}
				}
			}
		}

		/**
		 * Only wraps one ContentEntity, which holds the bulk of the descriptive data for a result.
		 */
		public static class ContentFragEntity {
			private ContentEntity Content;
			public void setContent(ContentEntity Content) {
				this.Content = Content;
			}
			public ContentEntity getContent() {
				return Content;
			}

			public static class ContentEntity {
				/**
				 * Holds a genre string alongside the separate GenreEntity object below; the two
				 * are set independently and nothing keeps them consistent.
				 */
				private String GenreList;
				private String Name;
				private PreviewDataReferenceEntity PreviewDataReference;
				private long validTo;
				private String id;
				private String Description;
				private PrivateExtEntity PrivateExt;
				private String isCachable;
				private AudioLanguageEntity AudioLanguage;
				/**
				 * Length is a String here, while PrivateExtEntity below has its own Contentlength
				 * string and the access fragment has another length; nothing links or converts
				 * these values.
				 */
				private String Length;
				private GenreEntity Genre;
				private ServiceReferenceEntity ServiceReference;
				private long validFrom;
				private boolean emergency;
				private String globalContentID;
				private ParentalRatingEntity ParentalRating;
				private int version;

				public String getGenreList() {
					return GenreList;
				}

				/**
				 * Parameter name differs in case from the field but assigns the field directly,
				 * matching the other setters in effect.
				 */
				public void setGenreList(String genreList) {
					GenreList = genreList;
				}

				public void setName(String Name) {
					this.Name = Name;
				}
				public void setPreviewDataReference(PreviewDataReferenceEntity PreviewDataReference) {
					this.PreviewDataReference = PreviewDataReference;
				}
				public void setValidTo(long validTo) {
					this.validTo = validTo;
				}
				public void setId(String id) {
					this.id = id;
				}
				public void setDescription(String Description) {
					this.Description = Description;
				}
				public void setPrivateExt(PrivateExtEntity PrivateExt) {
					this.PrivateExt = PrivateExt;
				}
				public void setIsCachable(String isCachable) {
					this.isCachable = isCachable;
				}
				public void setAudioLanguage(AudioLanguageEntity AudioLanguage) {
					this.AudioLanguage = AudioLanguage;
				}
				public void setLength(String Length) {
					this.Length = Length;
				}
				public void setGenre(GenreEntity Genre) {
					this.Genre = Genre;
				}
				public void setServiceReference(ServiceReferenceEntity ServiceReference) {
					this.ServiceReference = ServiceReference;
				}
				public void setValidFrom(long validFrom) {
					this.validFrom = validFrom;
				}
				public void setEmergency(boolean emergency) {
					this.emergency = emergency;
				}
				public void setGlobalContentID(String globalContentID) {
					this.globalContentID = globalContentID;
				}
				public void setParentalRating(ParentalRatingEntity ParentalRating) {
					this.ParentalRating = ParentalRating;
				}
				public void setVersion(int version) {
					this.version = version;
				}
				public String getName() {
					return Name;
				}
				public PreviewDataReferenceEntity getPreviewDataReference() {
					return PreviewDataReference;
				}
				public long getValidTo() {
					return validTo;
				}
				public String getId() {
					return id;
				}
				public String getDescription() {
					return Description;
				}
				public PrivateExtEntity getPrivateExt() {
					return PrivateExt;
				}
				public String getIsCachable() {
					return isCachable;
				}
				public AudioLanguageEntity getAudioLanguage() {
					return AudioLanguage;
				}
				public String getLength() {
					return Length;
				}
				public GenreEntity getGenre() {
					return Genre;
				}
				public ServiceReferenceEntity getServiceReference() {
					return ServiceReference;
				}
				public long getValidFrom() {
					return validFrom;
				}
				public boolean isEmergency() {
					return emergency;
				}
				public String getGlobalContentID() {
					return globalContentID;
				}
				public ParentalRatingEntity getParentalRating() {
					return ParentalRating;
				}
				public int getVersion() {
					return version;
				}

				/**
				 * Rating system and value name are stored as two separate strings; no mapping
				 * between them is applied here.
				 */
				public static class ParentalRatingEntity {

					private String ratingSystem;
					private String ratingValueName;

					public void setRatingValueName(String ratingValueName) {
						this.ratingValueName = ratingValueName;
					}

					public void setRatingSystem(String ratingSystem) {
						this.ratingSystem = ratingSystem;
					}

					public String getRatingValueName() {
						return ratingValueName;
					}

					public String getRatingSystem() {
						return ratingSystem;
					}

				}

				/**
				 * Unlike the schedule's reference class, this one adds an int weight, which reads
				 * as 0 when never set.
				 */
				public static class ServiceReferenceEntity {
					private int weight;
					private String idRef;


					public void setWeight(int weight) {
						this.weight = weight;
					}
					public void setIdRef(String idRef) {
						this.idRef = idRef;
					}
					public int getWeight() {
						return weight;
					}
					public String getIdRef() {
						return idRef;
					}


				}

				/**
				 * A pair of strings, content and type, with no restriction on either value.
				 */
				public static class GenreEntity {
					private String content;
					private String type;

					public void setContent(String content) {
						this.content = content;
					}

					public void setType(String type) {
						this.type = type;
					}

					public String getContent() {
						return content;
					}

					public String getType() {
						return type;
					}
				}

				/**
				 * The language tag and its text are kept as given; no format check is made on
				 * languageSDPTag.
				 */
				public static class AudioLanguageEntity {
					private String content;
					private String languageSDPTag;

					public void setContent(String content) {
						this.content = content;
					}

					public void setLanguageSDPTag(String languageSDPTag) {
						this.languageSDPTag = languageSDPTag;
					}

					public String getContent() {
						return content;
					}

					public String getLanguageSDPTag() {
						return languageSDPTag;
					}
				}

				/**
				 * Belongs to ContentEntity only; AccessEntity has its own unrelated
				 * PrivateExtEntity with different fields.
				 */
				public static class PrivateExtEntity {

					private String Contentlength;
					/**
					 * A primitive double, so an unset rating reads as 0.0 and looks the same as a
					 * real zero rating.
					 */
					private double Rating;

					public void setContentlength(String contentlength) {
						Contentlength = contentlength;
					}

					public void setRating(double rating) {
						Rating = rating;
					}

					public String getContentlength() {
						return Contentlength;
					}

					public double getRating() {
						return Rating;
					}

				}

				/**
				 * usage is a primitive int that defaults to 0; idRef is a bare string that nothing
				 * here resolves against a preview id.
				 */
				public static class PreviewDataReferenceEntity {
					private int usage;
					private String idRef;
					public void setUsage(int usage) {
						this.usage = usage;
					}
					public void setIdRef(String idRef) {
						this.idRef = idRef;
					}
					public int getUsage() {
						return usage;
					}
					public String getIdRef() {
						return idRef;
					}

				}
			}
		}

		/**
		 * Only wraps one AccessEntity; the enclosing result keeps a list of these wrappers.
		 */
		public static class AccessFragEntity {
			private AccessEntity Access;
			public void setAccess(AccessEntity Access) {
				this.Access = Access;
			}
			public AccessEntity getAccess() {
				return Access;
			}

			public static class AccessEntity {
				private long validTo;
				private String id;
				private AccessTypeEntity AccessType;
				/**
				 * Inside AccessEntity this name resolves to the nested
				 * AccessEntity.PrivateExtEntity declared below, not to the one in ContentEntity.
				 */
				private PrivateExtEntity PrivateExt;
				private ScheduleReferenceEntity ScheduleReference;
				private Object isCachable;
				/**
				 * A primitive int with no stated unit or range; it reads as 0 when never set.
				 */
				private int BandwidthRequirement;
				private long validFrom;
				private int version;
				public void setValidTo(long validTo) {
					this.validTo = validTo;
				}
				public void setId(String id) {
					this.id = id;
				}
				public void setAccessType(AccessTypeEntity AccessType) {
					this.AccessType = AccessType;
				}
				public void setPrivateExt(PrivateExtEntity PrivateExt) {
					this.PrivateExt = PrivateExt;
				}
				public void setScheduleReference(ScheduleReferenceEntity ScheduleReference) {
					this.ScheduleReference = ScheduleReference;
				}
				public void setIsCachable(Object isCachable) {
					this.isCachable = isCachable;
				}
				public void setBandwidthRequirement(int BandwidthRequirement) {
					this.BandwidthRequirement = BandwidthRequirement;
				}
				public void setValidFrom(long validFrom) {
					this.validFrom = validFrom;
				}
				public void setVersion(int version) {
					this.version = version;
				}
				public long getValidTo() {
					return validTo;
				}
				public String getId() {
					return id;
				}
				public AccessTypeEntity getAccessType() {
					return AccessType;
				}
				public PrivateExtEntity getPrivateExt() {
					return PrivateExt;
				}
				public ScheduleReferenceEntity getScheduleReference() {
					return ScheduleReference;
				}
				public Object getIsCachable() {
					return isCachable;
				}
				public int getBandwidthRequirement() {
					return BandwidthRequirement;
				}
				public long getValidFrom() {
					return validFrom;
				}
				public int getVersion() {
					return version;
				}

				/**
				 * Only exposes a unicast delivery entry; it reads as null when unset.
				 */
				public static class AccessTypeEntity {
					private UnicastServiceDeliveryEntity UnicastServiceDelivery;
					public void setUnicastServiceDelivery(UnicastServiceDeliveryEntity UnicastServiceDelivery) {
						this.UnicastServiceDelivery = UnicastServiceDelivery;
					}
					public UnicastServiceDeliveryEntity getUnicastServiceDelivery() {
						return UnicastServiceDelivery;
					}

					public static class UnicastServiceDeliveryEntity {
						/**
						 * An int whose codes are not interpreted anywhere here; it defaults to 0.
						 */
						private int type;
						private String AccessServerURL;
						public void setType(int type) {
							this.type = type;
						}
						public void setAccessServerURL(String AccessServerURL) {
							this.AccessServerURL = AccessServerURL;
						}
						public int getType() {
							return type;
						}
						public String getAccessServerURL() {
							return AccessServerURL;
						}

					}
				}

				public static class PrivateExtEntity {

					/**
					 * Resolves to the nested PrivateExtEntity.ContentEntity declared below, which
					 * holds only a length string, not the full content record from
					 * ContentFragEntity.
					 */
					private ContentEntity Content;

					private CircleEntity Circle;

					public void setCircle(CircleEntity Circle) {
						this.Circle = Circle;
					}

					public CircleEntity getCircle() {
						return Circle;
					}

					public ContentEntity getContent() {
						return Content;
					}

					public void setContent(ContentEntity Content) {
						this.Content = Content;
					}

					public static class ContentEntity {
						private String length;

						public String getLength() {
							return length;
						}

						public void setLength(String length) {
							this.length = length;
						}
					}

					public static class CircleEntity {
						/**
						 * The id is an int here, while the other id and idRef fields in this tree
						 * are strings, so values cannot be compared without conversion.
						 */
						private int id;
						private String name;

						public void setId(int id) {
							this.id = id;
						}

						public void setName(String name) {
							this.name = name;
						}

						public int getId() {
							return id;
						}

						public String getName() {
							return name;
						}
					}
				}

				/**
				 * Points from an access entry back to a schedule by idRef string only; matching it
				 * to a ScheduleEntity id is up to the caller.
				 */
				public static class ScheduleReferenceEntity {
					private String idRef;

					public void setIdRef(String idRef) {
						this.idRef = idRef;
					}
					public String getIdRef() {
						return idRef;
					}

				}
			}
		}
	}
}
