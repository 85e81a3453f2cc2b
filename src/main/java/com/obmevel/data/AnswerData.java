/*
 * Models a nested result tree as plain mutable beans. AnswerData holds a list of ResultsEntity,
 * and each result pairs one service record, reached through ServiceFragEntity, with a list of
 * ContentListEntity entries. Each entry groups a content record, a preview, a schedule and a list
 * of access records. No setter validates or copies its argument and each getter returns the stored
 * reference, so lists passed in stay shared with the caller. Reference fields read null and
 * numeric or boolean fields 0 or false until set. Several nested classes share a simple name but
 * are distinct types, each reached only through its own enclosing class.
 */
package com.obmevel.data;

import java.util.List;

/**
 * Root of the tree; an instance carries only the results list, which stays null until setResults
 * is called, so callers must check it before iterating.
 */
public class AnswerData {

	private List<ResultsEntity> results;

	/**
	 * Keeps the caller's list itself, not a copy, so adding to that list later also changes what
	 * getResults returns.
	 */
	public void setResults(List<ResultsEntity> results) {
		this.results = results;
	}

	public List<ResultsEntity> getResults() {
		return results;
	}

	/**
	 * One result: a single service fragment plus the content entries listed for it. Nothing here
	 * checks that a content entry's ServiceReference idRef matches this service's id; any such
	 * matching is left to the code that reads the tree.
	 */
	public static class ResultsEntity {

		private ServiceFragEntity serviceFrag;
		/**
		 * Null when never set, which is distinct from an empty list; code walking the results has
		 * to handle both cases.
		 */
		private List<ContentListEntity> contentList;

		public void setServiceFrag(ServiceFragEntity serviceFrag) {
			this.serviceFrag = serviceFrag;
		}

		public void setContentList(List<ContentListEntity> contentList) {
			this.contentList = contentList;
		}

		public ServiceFragEntity getServiceFrag() {
			return serviceFrag;
		}

		public List<ContentListEntity> getContentList() {
			return contentList;
		}

		/**
		 * Wrapper holding exactly one ServiceEntity; reaching a service name takes
		 * getServiceFrag().getService().getName(), and any link in that chain may be null.
		 */
		public static class ServiceFragEntity {

			private ServiceEntity Service;

			public void setService(ServiceEntity Service) {
				this.Service = Service;
			}

			public ServiceEntity getService() {
				return Service;
			}

			/**
			 * Service record with identifiers, a validity window, a version, descriptive text and
			 * nested type, genre, language and extension objects. Its nested GenreEntity,
			 * AudioLanguageEntity, PreviewDataReferenceEntity and PrivateExtEntity are separate
			 * types from the same-named classes under ContentEntity and AccessEntity.
			 */
			public static class ServiceEntity {

				private String id;
				private String globalServiceID;
				/**
				 * validFrom and validTo are plain longs with no check that validFrom is at most
				 * validTo; both read 0 when unset, so a real 0 cannot be told apart from a missing
				 * value.
				 */
				private long validFrom;
				private long validTo;
				private int version;
				private String Name;
				private String Description;
				private int weight;
				/**
				 * A list here, whereas ContentEntity keeps a single PreviewDataReferenceEntity of
				 * its own nested type, so code handling both records cannot treat the two fields
				 * alike.
				 */
				private List<PreviewDataReferenceEntity> PreviewDataReference;
				private boolean emergency;
				/**
				 * A bare String here, while ContentEntity stores a ParentalRatingEntity holding a
				 * value name and a rating system.
				 */
				private String ParentalRating;
				private ServiceTypeEntity ServiceType;
				private GenreEntity Genre;
				private AudioLanguageEntity AudioLanguage;
				private PrivateExtEntity PrivateExt;

				public void setGlobalServiceID(String globalServiceID) {
					this.globalServiceID = globalServiceID;
				}

				public void setDescription(String Description) {
					this.Description = Description;
				}

				public void setWeight(int weight) {
					this.weight = weight;
				}

				public void setAudioLanguage(AudioLanguageEntity AudioLanguage) {
					this.AudioLanguage = AudioLanguage;
				}

				public void setEmergency(boolean emergency) {
					this.emergency = emergency;
				}

				public void setServiceType(ServiceTypeEntity ServiceType) {
					this.ServiceType = ServiceType;
				}

				public void setParentalRating(String ParentalRating) {
					this.ParentalRating = ParentalRating;
				}

				public void setVersion(int version) {
					this.version = version;
				}

				public void setId(String id) {
					this.id = id;
				}

				public void setValidTo(long validTo) {
					this.validTo = validTo;
				}

				public void setName(String Name) {
					this.Name = Name;
				}

				public void setPrivateExt(PrivateExtEntity PrivateExt) {
					this.PrivateExt = PrivateExt;
				}

				public void setGenre(GenreEntity Genre) {
					this.Genre = Genre;
				}

				public void setValidFrom(long validFrom) {
					this.validFrom = validFrom;
				}

				/**
				 * Stores the list reference unchanged, so the caller's list and this field remain
				 * the same object afterwards.
				 */
				public void setPreviewDataReference(
						List<PreviewDataReferenceEntity> PreviewDataReference) {
					this.PreviewDataReference = PreviewDataReference;
				}

				public String getGlobalServiceID() {
					return globalServiceID;
				}

				public String getDescription() {
					return Description;
				}

				public int getWeight() {
					return weight;
				}

				public AudioLanguageEntity getAudioLanguage() {
					return AudioLanguage;
				}

				/**
				 * The field is boolean, so its getter uses the is prefix; it reads false until
				 * setEmergency(true) is called.
				 */
				public boolean isEmergency() {
					return emergency;
				}

				public ServiceTypeEntity getServiceType() {
					return ServiceType;
				}

				public String getParentalRating() {
					return ParentalRating;
				}

				public int getVersion() {
					return version;
				}

				public String getId() {
					return id;
				}

				public long getValidTo() {
					return validTo;
				}

				public String getName() {
					return Name;
				}

				public PrivateExtEntity getPrivateExt() {
					return PrivateExt;
				}

				public GenreEntity getGenre() {
					return Genre;
				}

				public long getValidFrom() {
					return validFrom;
				}

				public List<PreviewDataReferenceEntity> getPreviewDataReference() {
					return PreviewDataReference;
				}

				/**
				 * Holds one ProprietaryelementsEntity and nothing else; the extension on content
				 * records is a different PrivateExtEntity class with unrelated fields.
				 */
				public static class PrivateExtEntity {

					private ProprietaryelementsEntity proprietaryelements;

					public void setProprietaryelements(
							ProprietaryelementsEntity proprietaryelements) {
						this.proprietaryelements = proprietaryelements;
					}

					public ProprietaryelementsEntity getProprietaryelements() {
						return proprietaryelements;
					}

					public static class ProprietaryelementsEntity {

						/**
						 * recordable, flag1 and flag2 are ints, not booleans, and the setters
						 * accept any int, so a caller must itself decide how values other than 0
						 * and 1 are read.
						 */
						private int recordable;
						private int flag1;
						private int flag2;

						public void setRecordable(int recordable) {
							this.recordable = recordable;
						}

						public void setFlag1(int flag1) {
							this.flag1 = flag1;
						}

						public void setFlag2(int flag2) {
							this.flag2 = flag2;
						}

						public int getRecordable() {
							return recordable;
						}

						public int getFlag1() {
							return flag1;
						}

						public int getFlag2() {
							return flag2;
						}
					}
				}

				/**
				 * Has the same two String fields as ContentEntity.GenreEntity but is a different
				 * type. One cannot be assigned to the other, so moving a genre between a service
				 * and a content record means copying type and content by hand.
				 */
				public static class GenreEntity {

					private String type;
					private String content;

					public void setType(String type) {
						this.type = type;
					}

					public void setContent(String content) {
						this.content = content;
					}

					public String getType() {
						return type;
					}

					public String getContent() {
						return content;
					}
				}

				/**
				 * usage is an int and idRef a String; no code here resolves idRef against the id
				 * of any PreviewDataEntity, so a reference to a missing preview goes unnoticed.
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

				/**
				 * Keeps a numeric content value and a name side by side; nothing ties the two
				 * together, so setting one leaves the other unchanged.
				 */
				public static class ServiceTypeEntity {

					private int content;
					private String serviceTypeName;

					public void setContent(int content) {
						this.content = content;
					}

					public void setServiceTypeName(String serviceTypeName) {
						this.serviceTypeName = serviceTypeName;
					}

					public int getContent() {
						return content;
					}

					public String getServiceTypeName() {
						return serviceTypeName;
					}
				}

				/**
				 * Same shape as ContentEntity.AudioLanguageEntity but a separate type; both store
				 * the tag and content strings exactly as given.
				 */
				public static class AudioLanguageEntity {

					private String languageSDPTag;
					private String content;

					public void setLanguageSDPTag(String languageSDPTag) {
						this.languageSDPTag = languageSDPTag;
					}

					public void setContent(String content) {
						this.content = content;
					}

					public String getLanguageSDPTag() {
						return languageSDPTag;
					}

					public String getContent() {
						return content;
					}
				}
			}
		}

		/**
		 * One content entry: a single content, preview and schedule fragment plus a list of access
		 * fragments. Each part is set independently and any of them may be null on its own.
		 */
		public static class ContentListEntity {

			private ContentFragEntity ContentFrag;
			private PreviewFragEntity PreviewFrag;
			/**
			 * Spelled SchduleFrag in the field, setter and getter, while the record inside is
			 * reached through getSchedule; callers must use each spelling as written.
			 */
			private SchduleFragEntity SchduleFrag;
			/**
			 * The only list in this entry, so one content can carry several access records; it
			 * stays null until setAccessFrag is called.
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
			 * Wrapper holding one ContentEntity, in the same way ServiceFragEntity wraps the
			 * service record.
			 */
			public static class ContentFragEntity {

				private ContentEntity Content;

				public void setContent(ContentEntity Content) {
					this.Content = Content;
				}

				public ContentEntity getContent() {
					return Content;
				}

				/**
				 * Content record whose layout parallels ServiceEntity, but several fields differ
				 * in type. ParentalRating is an object here and PreviewDataReference a single
				 * value rather than a list.
				 */
				public static class ContentEntity {

					private String id;
					private long validFrom;
					private long validTo;
					private int version;
					private String Name;
					private String Description;
					private boolean emergency;
					/**
					 * Length is an int, while PrivateExtEntity.Contentlength is a String; the two
					 * are stored separately, and nothing updates one from the other.
					 */
					private int Length;
					private String globalContentID;
					private GenreEntity Genre;
					private ParentalRatingEntity ParentalRating;
					private PrivateExtEntity PrivateExt;
					private PreviewDataReferenceEntity PreviewDataReference;
					private AudioLanguageEntity AudioLanguage;
					/**
					 * The ServiceReferenceEntity used here carries a weight and an idRef, unlike
					 * ScheduleEntity.ServiceReferenceEntity, which holds only an idRef.
					 */
					private ServiceReferenceEntity ServiceReference;
					/**
					 * Although named like a flag, isCachable is a String and getIsCachable returns
					 * it as is, so testing it means comparing text and handling null.
					 */
					private String isCachable;

					public void setName(String Name) {
						this.Name = Name;
					}

					public void setPreviewDataReference(
							PreviewDataReferenceEntity PreviewDataReference) {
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

					public void setLength(int Length) {
						this.Length = Length;
					}

					public void setGenre(GenreEntity Genre) {
						this.Genre = Genre;
					}

					public void setServiceReference(
							ServiceReferenceEntity ServiceReference) {
						this.ServiceReference = ServiceReference;
					}

					public void setEmergency(boolean emergency) {
						this.emergency = emergency;
					}

					public void setValidFrom(long validFrom) {
						this.validFrom = validFrom;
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

					public int getLength() {
						return Length;
					}

					public GenreEntity getGenre() {
						return Genre;
					}

					public ServiceReferenceEntity getServiceReference() {
						return ServiceReference;
					}

					public boolean isEmergency() {
						return emergency;
					}

					public long getValidFrom() {
						return validFrom;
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
					 * Content extension with a String Contentlength, an int AdFrequency and a
					 * double Rating. A Rating of 0.0 is both the default and a storable value, so
					 * unset and zero look the same.
					 */
					public static class PrivateExtEntity {

						private String Contentlength;
						private int AdFrequency;
						private double Rating;

						public void setContentlength(String Contentlength) {
							this.Contentlength = Contentlength;
						}

						public void setAdFrequency(int AdFrequency) {
							this.AdFrequency = AdFrequency;
						}

						public void setRating(double Rating) {
							this.Rating = Rating;
						}

						public String getContentlength() {
							return Contentlength;
						}

						public int getAdFrequency() {
							return AdFrequency;
						}

						public double getRating() {
							return Rating;
						}
					}

					/**
					 * Reference from content to a service: an idRef plus an int weight that
					 * defaults to 0 when never set.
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

					public static class AudioLanguageEntity {

						private String languageSDPTag;
						private String content;

						public void setLanguageSDPTag(String languageSDPTag) {
							this.languageSDPTag = languageSDPTag;
						}

						public void setContent(String content) {
							this.content = content;
						}

						public String getLanguageSDPTag() {
							return languageSDPTag;
						}

						public String getContent() {
							return content;
						}
					}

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

					public static class GenreEntity {

						private String type;
						private String content;

						public void setType(String type) {
							this.type = type;
						}

						public void setContent(String content) {
							this.content = content;
						}

						public String getType() {
							return type;
						}

						public String getContent() {
							return content;
						}
					}

					/**
					 * Two free strings; no code here checks that ratingValueName belongs to the
					 * named ratingSystem.
					 */
					public static class ParentalRatingEntity {

						private String ratingValueName;
						private String ratingSystem;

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
				}
			}

			/**
			 * Wrapper holding one ScheduleEntity, reached through getSchedule.
			 */
			public static class SchduleFragEntity {

				private ScheduleEntity Schedule;

				public void setSchedule(ScheduleEntity Schedule) {
					this.Schedule = Schedule;
				}

				public ScheduleEntity getSchedule() {
					return Schedule;
				}

				/**
				 * Schedule record with a validity window, a version, two boolean switches and
				 * idRef links to a service and a content item.
				 */
				public static class ScheduleEntity {

					private String id;
					private long validFrom;
					private long validTo;
					private int version;
					/**
					 * Both booleans default to false, so an unset defaultSchedule or onDemand
					 * reads as false rather than as unknown.
					 */
					private boolean defaultSchedule;
					private boolean onDemand;
					private ServiceReferenceEntity ServiceReference;
					private ContentReferenceEntity ContentReference;
					private String isCachable;

					public void setValidTo(long validTo) {
						this.validTo = validTo;
					}

					public void setId(String id) {
						this.id = id;
					}

					public void setIsCachable(String isCachable) {
						this.isCachable = isCachable;
					}

					public void setContentReference(
							ContentReferenceEntity ContentReference) {
						this.ContentReference = ContentReference;
					}

					public void setServiceReference(
							ServiceReferenceEntity ServiceReference) {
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
					 * Points at content by idRef and carries repeatPlayback, which reads false
					 * unless it is set.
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
					 * Distinct from ContentEntity.ServiceReferenceEntity: it holds only an idRef,
					 * with no weight.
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
			 * Wrapper holding one PreviewDataEntity.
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
				 * Preview record with an id, a validity window, a version, the isCachable String
				 * and one PictureEntity. Callers that follow a PreviewDataReferenceEntity have to
				 * match its idRef against this id themselves.
				 */
				public static class PreviewDataEntity {

					private String id;
					private long validFrom;
					private long validTo;
					private int version;
					private PictureEntity Picture;
					private String isCachable;

					public void setPicture(PictureEntity Picture) {
						this.Picture = Picture;
					}

					public void setValidTo(long validTo) {
						this.validTo = validTo;
					}

					public void setId(String id) {
						this.id = id;
					}

					public void setIsCachable(String isCachable) {
						this.isCachable = isCachable;
					}

					public void setValidFrom(long validFrom) {
						this.validFrom = validFrom;
					}

					public void setVersion(int version) {
						this.version = version;
					}

					public PictureEntity getPicture() {
						return Picture;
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

					public long getValidFrom() {
						return validFrom;
					}

					public int getVersion() {
						return version;
					}

					/**
					 * PictureURI and MIMEType are kept as raw strings; neither is parsed or
					 * checked here.
					 */
					public static class PictureEntity {

						private String PictureURI;
						private String MIMEType;

						public void setPictureURI(String PictureURI) {
							this.PictureURI = PictureURI;
						}

						public void setMIMEType(String MIMEType) {
							this.MIMEType = MIMEType;
						}

						public String getPictureURI() {
							return PictureURI;
						}

						public String getMIMEType() {
							return MIMEType;
						}
					}
				}
			}

			/**
			 * Wrapper holding one AccessEntity; ContentListEntity keeps a list of these wrappers.
			 */
			public static class AccessFragEntity {

				private AccessEntity Access;

				public void setAccess(AccessEntity Access) {
					this.Access = Access;
				}

				public AccessEntity getAccess() {
					return Access;
				}

				/**
				 * Access record with an id, a validity window, a version, the isCachable String,
				 * an int BandwidthRequirement, and nested extension, schedule reference and access
				 * type objects.
				 */
				public static class AccessEntity {

					private String id;
					private long validFrom;
					private long validTo;
					private int version;
					private String isCachable;
					/**
					 * Plain int with no range check; it reads 0 when unset.
					 */
					private int BandwidthRequirement;
					private PrivateExtEntity PrivateExt;
					/**
					 * Ties this access record to a schedule by idRef; nothing here checks that a
					 * schedule with that id exists.
					 */
					private ScheduleReferenceEntity ScheduleReference;
					private AccessTypeEntity AccessType;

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

					public void setScheduleReference(
							ScheduleReferenceEntity ScheduleReference) {
						this.ScheduleReference = ScheduleReference;
					}

					public void setIsCachable(String isCachable) {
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

					public String getIsCachable() {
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
					 * Access-side extension holding one AdEntity and one CircleEntity, either of
					 * which may be null.
					 */
					public static class PrivateExtEntity {

						private AdEntity Ad;
						private CircleEntity Circle;

						public void setAd(AdEntity Ad) {
							this.Ad = Ad;
						}

						public void setCircle(CircleEntity Circle) {
							this.Circle = Circle;
						}

						public AdEntity getAd() {
							return Ad;
						}

						public CircleEntity getCircle() {
							return Circle;
						}

						public static class CircleEntity {

							private String name;
							/**
							 * Unlike the String ids of the records above, this id is an int and
							 * defaults to 0.
							 */
							private int id;

							public void setName(String name) {
								this.name = name;
							}

							public void setId(int id) {
								this.id = id;
							}

							public String getName() {
								return name;
							}

							public int getId() {
								return id;
							}
						}

						/**
						 * Follows the same int-id pattern as CircleEntity, with a String type
						 * alongside the id.
						 */
						public static class AdEntity {

							private String type;
							private int id;

							public void setType(String type) {
								this.type = type;
							}

							public void setId(int id) {
								this.id = id;
							}

							public String getType() {
								return type;
							}

							public int getId() {
								return id;
							}
						}
					}

					/**
					 * Holds only a UnicastServiceDeliveryEntity; no other delivery kind has a
					 * field here.
					 */
					public static class AccessTypeEntity {

						private UnicastServiceDeliveryEntity UnicastServiceDelivery;

						public void setUnicastServiceDelivery(
								UnicastServiceDeliveryEntity UnicastServiceDelivery) {
							this.UnicastServiceDelivery = UnicastServiceDelivery;
						}

						public UnicastServiceDeliveryEntity getUnicastServiceDelivery() {
							return UnicastServiceDelivery;
						}

						public static class UnicastServiceDeliveryEntity {

							/**
							 * AccessServerURL is kept as a String and never parsed; type is an int
							 * stored as given and is 0 when unset.
							 */
							private String AccessServerURL;
							private int type;

							public void setAccessServerURL(String AccessServerURL) {
								this.AccessServerURL = AccessServerURL;
							}

							public void setType(int type) {
								this.type = type;
							}

							public String getAccessServerURL() {
								return AccessServerURL;
							}

							public int getType() {
								return type;
							}
						}
					}

					/**
					 * Keeps a single idRef String and nothing else.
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
}
